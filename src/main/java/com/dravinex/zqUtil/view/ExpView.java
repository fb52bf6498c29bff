/*
 * Shows growth progress as a ring around an icon: updateProgress reads the ratio from
 * GrowthSystem, turns it into a sweep angle and picks the icon and state. The state gates the
 * other calls: startAnimation and setGrowing act only while idle. onDraw paints the arc yellow in
 * the growing or done states and white otherwise.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

public class ExpView extends ImageView{
	
	public static int STATE_IDLE = 0;
	public static int STATE_DONE = 1;
	public static int STATE_GROWING = 21;
	
	Paint paint = new Paint();
	/**
	 * These defaults fit a 62-pixel-wide view; onSizeChanged recomputes them from the real width.
	 */
	float radius = 26;
	RectF arcRect;
	int padding = 5;
	int strokeWidth = 4;
	float sweepAngle = 90;
	int state = STATE_IDLE;
	
	ExpStateRunnable animator;

	public ExpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ExpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		animator = new ExpStateRunnable(this);
		
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		
		arcRect = new RectF(padding, padding, padding + 2 * radius, padding + 2 * radius);
	}
	
	public final void updateProgress(){
		sweepAngle = GrowthSystem.getInstance().getProgressRatio() * 360;
		// The done state needs both a full ring and a level-up allowed by GrowthSystem; a full
		// ring without it stays idle.
		if(sweepAngle >= 360 && GrowthSystem.getInstance().canLevelUp()){
			state = STATE_DONE;
			setImageResource(R.drawable.th_small_icon_15levelup);
		}
		else{
			state = STATE_IDLE;
			setImageResource(R.drawable.th_small_icon_15);
		}
		invalidate();
	}
	
	public final void startAnimation(){
		if(state == STATE_IDLE){
			animator.start();
		}
	}
	
	public final void setGrowing(){
		if(state == STATE_IDLE){
			state = STATE_GROWING;
			sweepAngle = 360 * GrowthSystem.getInstance().getProgressRatio();
			setImageResource(R.drawable.th_small_icon_15levelup_pass);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(radius + padding, radius + padding, radius, paint);

		if(state == STATE_GROWING || state == STATE_DONE){
			paint.setColor(Color.YELLOW);
		}
		else{
			paint.setColor(Color.WHITE);
		}
		paint.setStrokeWidth(strokeWidth);
		// The arc starts at the top (−90 degrees) and runs clockwise; sweeps over 360 are capped
		// at a full circle and zero or negative sweeps draw no arc.
		if(sweepAngle >= 360){
			canvas.drawArc(arcRect, -90, 360, false, paint);
		}
		else if(sweepAngle > 0){
			canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Size is derived from width only; w = 62 gives radius 26 and an arc rect from 5 to 57.
		radius = (float)w / 2 - padding;
		arcRect = new RectF(padding, padding, w - padding, w - padding);
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
