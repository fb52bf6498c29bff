/*
 * Draws an animated circular gauge for an index value: a white disc clipped to a circle, a cursor
 * bitmap carrying the current number and a label, an arc bitmap rotated to the same angle, and a
 * colored ring. Callers set the value, label and colors, then call start(). onDraw then advances
 * progress along an accelerate-decelerate curve and invalidates itself until progress reaches the
 * compressed target, then notifies the listener once. compressValue squeezes raw values onto a
 * 0–300 scale for angles and timing, and the number shown is expanded back to the raw scale.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dravinex.zqWeatherHD.R;

public class AqiView extends View{
	
	/**
	 * Top of the compressed scale; a compressed value of 300 maps to the full 270-degree sweep.
	 */
	private final static int MAX_VALUE = 300;
	
	/**
	 * Piecewise compression onto 0–300: up to 200 unchanged, 201–300 rise at half rate, 301–500 at
	 * quarter rate, above 500 pinned to 300. Example: 260 becomes 230 and 400 becomes 275.
	 * Negative input passes through unchanged.
	 */
	private static int compressValue(int v) {
		if(v > 200 && v <= 300){
			v = 200 + (v-200)/2;
		}
		else if(v > 300 && v <= 500){
			v = 250 + (v-300)/4;
		}
		else if(v > 500){
			v = 300;
		}
		return v;
	}
	
	private int value;
	private String label;
	private int textColor;
	private int ringColor = Color.parseColor("#ff36b9bb");
	private AnimationEndListener listener;
	
	private float density;
	private Path clipPath;
	private Paint paint;
	private Paint textPaint;
	private Matrix matrix;
	private PaintFlagsDrawFilter drawFilter;
	private Interpolator interpolator;
	private Bitmap dotBitmap;
	private Bitmap arrowBitmap;
	/**
	 * Current position on the compressed scale; it drives both the cursor angle and the displayed
	 * number.
	 */
	private int progress;
	private boolean animating = false;
	private long startTime;
	private long duration;

	public AqiView(Context context) {
		this(context, null);
	}
	
	public AqiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		if(Build.VERSION.SDK_INT >= 11){
			// Forces software rendering so the circular clip path in onDraw takes effect.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		clipPath = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		matrix = new Matrix();
		drawFilter = new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		interpolator = new AccelerateDecelerateInterpolator();
		dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.th_pm25_cursor);
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.th_pm25_arc);
		label = "";
	}

	public final void start(){
		animating = true;
		progress = 0;
		startTime = System.currentTimeMillis();
		// Larger values run longer: compressed 0 gives 1000 ms, 150 gives 1500 ms and 300 gives
		// 2000 ms.
		duration = (1000 + 1000 * compressValue(value) / MAX_VALUE);
		
		invalidate();
	}
	
	public final void setValue(int value){
		this.value = value;
	}
	
	public final void setListener(AnimationEndListener listener){
		this.listener = listener;
	}

	public final void setLabel(String label){
		this.label = label;
	}
	
	/**
	 * Clears only progress; the animating flag is left as is, so a running animation recomputes
	 * progress on its next frame.
	 */
	public final void reset(){
		progress = 0;
		invalidate();
	}
	
	public final void setTextColor(int color){
		this.textColor = color;
	}
	
	public final void setRingColor(int color){
		this.ringColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int length = (int)(110 * density);
		// Maps progress 0–300 to 135–405 degrees, a 270-degree sweep; progress 150 gives 270.
		int angle = 135 + 270 * progress / MAX_VALUE;

		canvas.save();
		canvas.setDrawFilter(null);
		
		clipPath.reset();
		canvas.clipPath(clipPath);
		clipPath.addCircle(length, length, length, Path.Direction.CCW);
		// REPLACE makes the circle of radius length centred at (length, length) the whole clip, so
		// drawing until restore() stays inside the disc.
		canvas.clipPath(clipPath, Region.Op.REPLACE);
		
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(length, length, length - 1, paint);
		
		if(dotBitmap != null){
			int r = dotBitmap.getWidth() / 2;
			// Places the cursor 1.2 × length from the centre along angle − 180 degrees, converted
			// to radians, then shifts by half the bitmap size so the bitmap is centred on that
			// point.
			float x = (float)(length + length * 1.2f * Math.cos(((angle - 180) * 0.017453292f))) - dotBitmap.getWidth() / 2;
			float y = (float)(length + length * 1.2f * Math.sin(((angle - 180) * 0.017453292f))) - dotBitmap.getHeight() / 2;
			matrix.reset();
			matrix.postRotate(180, r, r);
			matrix.postTranslate(x, y);
			canvas.drawBitmap(dotBitmap, matrix, paint);
			
			int valueAngle = 135 + 270 * compressValue(this.value) / MAX_VALUE;
			
			// Moves the text anchor from the cursor's corner to its centre, then half a cursor
			// radius toward the final value's angle.
			x = r + x + (r * 0.5f * (float)Math.cos((float)valueAngle * 0.017453292f));
			y = r + y + (r * 0.5f * (float)Math.sin((float)valueAngle * 0.017453292f));
			textPaint.setColor(Color.parseColor("#ff4b4b4b"));
			textPaint.clearShadowLayer();
			textPaint.setTextSize(22 * density);
			
			// Inverse of compressValue for display: 230 shows 260 and 275 shows 400. Once progress
			// equals the compressed target the exact raw value is shown, since the integer
			// divisions in compressValue lose precision.
			int p = progress;
			if(progress == compressValue(this.value)) {
				p = this.value;
			}
			else if(p > 200 && p <= 250){
				p = 200 + (p-200)*2;
			}
			else if(p > 250 && p <= 300){
				p = 300 + (p-250)*4;
			}
			else if(p > 300){
				p = 500;
			}
			canvas.drawText(p+"", x, y + 4 * density, textPaint);
			
			textPaint.setTextSize(14 * density);
			textPaint.setColor(textColor);
			textPaint.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
			canvas.drawText(label, x, y + 20 * density, textPaint);
			
			// Enables bitmap filtering only for the rotated arc bitmap; earlier drawing runs with
			// no filter.
			canvas.setDrawFilter(drawFilter);
			
			matrix.reset();
			// Centres the arc bitmap half a radius above the disc centre, then rotates it about
			// the centre so it follows the cursor.
			matrix.postTranslate(length - arrowBitmap.getWidth() / 2, length / 2 - arrowBitmap.getHeight() / 2);
			matrix.postRotate(angle + 90, length, length);
			canvas.drawBitmap(arrowBitmap, matrix, paint);
			
			// Ends the circular clip so the ring stroke below is not cut at the disc edge.
			canvas.restore();
			
			paint.setColor(ringColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4 * density);
			canvas.drawCircle(length, length, length - 2 * density, paint);
			
			// The ring and the animation step run only inside the cursor-bitmap check.
			if(animating){
				long elapsedTime = System.currentTimeMillis() - startTime;
				// Elapsed fraction in thousandths, clamped to 0–1000; 750 ms of a 1500 ms run
				// gives 500.
				long finalTime = 1000 * elapsedTime / duration;
				finalTime = Math.min(finalTime, 1000);
				finalTime = Math.max(finalTime, 0);
				
				float final_value = compressValue(this.value);
				progress = (int)(interpolator.getInterpolation(finalTime/(float)1000) * final_value);
				// Progress reaches the target when the interpolation returns 1; the flag is
				// cleared first so the listener fires only once.
				if(progress == compressValue(this.value)) {
					animating = false;
					if(listener != null){
						listener.onAnimationEnd();
					}
				}
				invalidate();
			}
		}
	}

}
