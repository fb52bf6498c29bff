/*
 * Plays a finger-gesture hint: a white circle slides along a finger bitmap, and the bitmap is
 * shown only on the trailing side of the circle's centre. The mode, from the constructor or the
 * mode attribute, picks the bitmap, the start offset and the wait: 0 moves the circle up, 1 down
 * and 2 left. onDraw starts a clock on its first call and draws nothing until the delay passes.
 * After that it moves the offset over restDelay with a decelerating curve, invalidating on every
 * frame while running. The view measures itself to the bitmap size.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.dravinex.zqWeatherHD.R;

public class GuideGestureView extends ImageView{
	
	static final long initialDelay = 500;
	static final long restDelay = 500;
	
	int mode = 0;
	
	Bitmap bitmap;
	int offsetY;
	int offsetX;
	Interpolator interpolator;
	Paint paint;
	int alpha = 255;
	Path path;
	RectF clipRect;
	long startTime;
	/**
	 * Kept only when loadAttributes sets no mode from 0 to 2, since each of those branches
	 * overwrites it.
	 */
	long delay = initialDelay + restDelay;
	boolean running = true;

	public GuideGestureView(Context context, int mode) {
		super(context);
		this.mode = mode;
		loadAttributes(null);
	}

	public GuideGestureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}

	public GuideGestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}
	
	private void loadAttributes(AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GuideGestureView);
		if(typedArray != null){
			if(typedArray.hasValue(R.styleable.GuideGestureView_mode)){
				mode = typedArray.getInteger(R.styleable.GuideGestureView_mode, 0);
			}
			typedArray.recycle();
		}
		
		if(mode == 0){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.th_finger_up);
			// Mode 0 starts with the circle at the bottom: offsetY = height − width puts a circle
			// of diameter width at the bitmap's lower end.
			offsetY = bitmap.getHeight() - bitmap.getWidth();
			delay = initialDelay + 1000;
		}
		else if(mode == 1){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.th_finger_down);
			offsetY = 0;
			delay = initialDelay;
		}
		else if(mode == 2){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.th_finger_left);
			// Horizontal counterpart: a circle of diameter height starts at the bitmap's right
			// end.
			offsetX = bitmap.getWidth() - bitmap.getHeight();
			delay = initialDelay;
		}
		
		interpolator = new DecelerateInterpolator();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		
		path = new Path();
		// Left and right span the bitmap width; top and bottom are set per frame in onDraw, and
		// mode 2 also sets left and right there.
		clipRect = new RectF(0,0,bitmap.getWidth(), 0);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(bitmap != null){
			// The bitmap is released here, so it is not drawn or measured again after detach.
			bitmap.recycle();
			bitmap = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(running){
			// The clock starts on the first draw, not at construction, so the delay counts from
			// when the view first renders.
			if(startTime == 0){
				startTime = System.currentTimeMillis();
			}
			
			if(System.currentTimeMillis() - startTime >= delay){
				canvas.save();
				
				if(mode == 0){
					// Reveals the bitmap only from the circle's centre down to the bottom, the
					// part the circle has already passed.
					clipRect.top = offsetY + bitmap.getWidth() / 2;
					clipRect.bottom = bitmap.getHeight();
				}
				else if(mode == 1){
					clipRect.top = 0;
					clipRect.bottom = offsetY + bitmap.getWidth() / 2;
				}
				else if(mode == 2){
					clipRect.top = 0;
					clipRect.bottom = bitmap.getHeight();
					clipRect.left = offsetX + bitmap.getHeight() / 2;
					clipRect.right = bitmap.getWidth();
				}
				
				canvas.clipRect(clipRect);
				paint.setAlpha(alpha);
				canvas.drawBitmap(bitmap, 0, 0, paint);
				canvas.restore();
				
				if(mode == 0 || mode == 1){
					canvas.drawCircle(bitmap.getWidth() / 2.0f, bitmap.getWidth()/2.0f + offsetY, bitmap.getWidth() / 2.0f, paint);
				}
				else{
					canvas.drawCircle(offsetX + bitmap.getHeight() / 2.0f, bitmap.getHeight() / 2.0f, bitmap.getHeight() / 2.0f, paint);
				}
				
				// Time since the delay ended; it is capped at restDelay below so the interpolation
				// input stays within 0–1.
				long restTime = System.currentTimeMillis() - startTime - delay;
				
				if(mode == 0){
					if(offsetY > 0 && restTime > 0){
						restTime = restTime > restDelay ? restDelay : restTime;
						// The offset falls from height − width to 0. Example: height 200, width
						// 80, 250 ms in: DecelerateInterpolator gives 0.75, so offsetY = 120 − 90
						// = 30. Once it reaches 0 the condition stops further updates.
						offsetY = (int)((bitmap.getHeight() - bitmap.getWidth()) - ((float)interpolator.getInterpolation((float)restTime / (float)restDelay) * (float)(bitmap.getHeight() - bitmap.getWidth())));
						offsetY = offsetY > 0 ? offsetY : 0;
					}
				}
				else if(mode == 1){
					if(offsetY < bitmap.getHeight() - bitmap.getWidth() && restTime > 0){
						restTime = restTime > restDelay ? restDelay : restTime;
						offsetY = (int)((float)interpolator.getInterpolation((float)restTime / (float)restDelay) * (float)(bitmap.getHeight() - bitmap.getWidth()));
						// Grows from 0 to height − width and is clamped at that end, after which
						// the condition stops updates.
						offsetY = offsetY <  bitmap.getHeight() - bitmap.getWidth() ? offsetY : bitmap.getHeight() - bitmap.getWidth();
					}
				}
				else if(mode == 2){
					if(offsetX > 0 && restTime > 0){
						restTime = restTime > restDelay ? restDelay : restTime;
						offsetX = (int)((bitmap.getWidth() - bitmap.getHeight()) - ((float)interpolator.getInterpolation((float)restTime / (float)restDelay) * (float)(bitmap.getWidth() - bitmap.getHeight())));
						offsetX = offsetX > 0 ? offsetX : 0;
					}
				}
			}
			
			// Redraws continuously while running, even after the motion has finished.
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

}
