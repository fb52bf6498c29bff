/*
 * Draws seven days of highs and lows as two smooth curves with degree labels over an ImageView.
 * setData scales fourteen temperatures to pixel heights and animates from the previous heights
 * over 500 ms. onDraw invalidates itself each frame until that time is up. setDataWithoutAnimation
 * and setPlaceholder replace the target heights without starting an animation, and clearData stops
 * curves from being drawn. Column spacing follows the current orientation.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class TrendView extends ImageView {

    private Paint linePaint, textPaint;
    private int chartWidth, chartHeight;
    /**
     * targetValues holds the scaled heights and currentValues the heights drawn in this frame.
     * previousValues keeps the heights an animation starts from.
     */
    private float[] targetValues, currentValues;
    private int bottomMargin;
    private Interpolator interpolator;
    private float[] temperatures;
    private long animationDuration;
    private long startTime;
    private boolean animating = false;
    boolean dataReady = false;
    Path upperCurvePath = new Path();
    Path lowerCurvePath = new Path();
    private float[] previousValues;

    public TrendView(Context context) {
        this(context, null);
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Sizes come from the screen at construction time, not from the view's measured size.
        chartWidth = metric.widthPixels - (int) (16 * metric.density);
        chartHeight = (int) (200 * metric.density + 0.5f);
        bottomMargin = (int) (75 * metric.density + 0.5f);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * metric.density);
        // Seven highs followed by seven lows
        targetValues = new float[14];
        currentValues = new float[14];
        interpolator = new DecelerateInterpolator();
        animationDuration = 500;
    }

    /**
     * Scales src into targetValues so the lowest of all fourteen entries maps to 0 and the highest
     * to height. Example: values from 10 to 30 with a height of 250 give rescale 12.5, so 20
     * becomes 125. If all values are equal, rescale stays 0 and every height is 0.
     */
    private void normalize(float[] src, int height) {

        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (int i = 0; i < 14; i++) {
            if (src[i] > max) {
                max = src[i];
            }
            if (src[i] < min) {
                min = src[i];
            }
        }

        float rescale = 0;

        if (Math.abs(max - min) > 0.000001f) {
            rescale = 1.0f * height / (max - min);
        }
        for (int i = 0; i < 14; i++) {
            targetValues[i] = ((src[i] - min) * rescale);
        }
    }

    public final void clearData() {
        dataReady = false;
        invalidate();
    }

    public final void setData(float[] src) {
        animating = true;
        dataReady = true;
        // Cloned before normalize overwrites targetValues, so the animation starts from the last
        // targets. These are zeros unless heights were set earlier.
        previousValues = targetValues.clone();
        // Copied so that later changes to the caller's array do not alter the labels.
        temperatures = src.clone();
        normalize(src, chartHeight - bottomMargin);
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public final void setPlaceholder() {
        dataReady = true;
        for (int i = 0; i < 7; i++) {
            // Highs sit flat at a tenth of the chart height and lows at 0. temperatures is left as
            // it was, so labels appear only if data was set earlier.
            targetValues[i] = chartHeight / 10;
            targetValues[i + 7] = 0;
        }
        invalidate();
    }

    public final void setDataWithoutAnimation(float[] src) {
        dataReady = true;
        temperatures = src.clone();
        normalize(src, chartHeight - bottomMargin);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Stays -1 if the orientation is neither landscape nor portrait.
        int step = -1;
        int offset = -1;

        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape fits all seven columns, with the first point half a column in.
            step = chartWidth / 7;
            offset = step / 2;
        }
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait spaces five columns across. With chartWidth 1000, step is 200 and the
            // points run from -100 to 1100, so the first and last fall outside the width.
            step = chartWidth / 5;
            offset = -step / 2;
        }
        if (dataReady) {
            if (animating) {
                // Progress is on a 0..1000 scale. Example: 250 ms into a 500 ms animation gives
                // 500, and the decelerate curve turns 0.5 into 0.75, three quarters of the way.
                long timePast = Math.max(
                        Math.min(1000l * (System.currentTimeMillis() - startTime)
                                / animationDuration, 1000), 0);
                float i = interpolator.getInterpolation(timePast / 1000f);
                for (int index = 0; index < 14; ++index) {
                    currentValues[index] = previousValues[index]
                            + (targetValues[index] - previousValues[index])
                            * i;
                }
                if (timePast == 1000) {
                    animating = false;
                }
                // Invalidating from onDraw schedules the next frame until progress reaches 1000.
                invalidate();
            } else {
                for (int j = 0; j < 14; ++j) {
                    currentValues[j] = targetValues[j];
                }
            }

        }

        if (dataReady) {
            upperCurvePath.reset();
            // Heights grow upward from a baseline at chartHeight minus half the bottom margin. The
            // tallest value reaches half the bottom margin from the top.
            upperCurvePath.moveTo(offset, chartHeight - bottomMargin / 2
                    - currentValues[0]);
            textPaint.setColor(Color.parseColor("#fff8ee83"));
            for (int i = 0; i < currentValues.length / 2; ++i) {
                if (i != currentValues.length / 2 - 1) {
                    // Both control points sit halfway across, each at one end's height, so every
                    // segment leaves and enters its points flat. The last point has no following
                    // segment.
                    upperCurvePath.cubicTo(offset + (i + 0.5f) * step, chartHeight
                            - bottomMargin / 2 - currentValues[i],
                            offset + (i + 0.5f) * step, chartHeight
                                    - bottomMargin / 2 - currentValues[i + 1], offset
                                    + (i + 1f) * step, chartHeight - bottomMargin / 2
                                    - currentValues[i + 1]);
                }
                if (null != temperatures) {
                    // High labels sit 10 px above their point and low labels 30 px below theirs.
                    // The cast truncates, so 23.7 prints as 23.
                    canvas.drawText((int) temperatures[i] + "°", i * step + offset, chartHeight
                            - bottomMargin / 2 - currentValues[i] - 10,
                            textPaint);
                }
            }

            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.parseColor("#fff8ee83"));
            linePaint.setAlpha(255);
            canvas.drawPath(upperCurvePath, linePaint);
            lowerCurvePath.reset();
            lowerCurvePath.moveTo(offset, chartHeight - bottomMargin / 2
                    - currentValues[7]);
            textPaint.setColor(Color.parseColor("#ff95eaff"));

            for (int i = currentValues.length / 2; i < currentValues.length; ++i) {
                if (i != currentValues.length - 1) {
                    lowerCurvePath.cubicTo(offset + (i - 7 + 0.5f) * step, chartHeight
                            - bottomMargin / 2 - currentValues[i],
                            offset + (i - 7 + 0.5f) * step, chartHeight
                                    - bottomMargin / 2 - currentValues[i + 1], offset
                                    + (i - 7 + 1f) * step, chartHeight - bottomMargin / 2
                                    - currentValues[i + 1]);
                }
                if (null != temperatures) {
                    canvas.drawText((int) temperatures[i] + "°", (i - 7) * step + offset, chartHeight
                            - bottomMargin / 2 - currentValues[i] + 30, textPaint);
                }
            }

            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.parseColor("#ff95eaff"));
            linePaint.setAlpha(255);
            canvas.drawPath(lowerCurvePath, linePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
