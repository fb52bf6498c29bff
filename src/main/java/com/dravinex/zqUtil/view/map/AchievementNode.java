/*
 * Draws one achievement marker on the map. The owner sets the icon index, progress and maximum,
 * and onDraw composes one of three looks into a fixed 88 by 88 offscreen bitmap before stretching
 * it to the view's size. The full icon is drawn when progress equals max. Otherwise a grey disc is
 * drawn under the overlay bitmap, with a coloured pie slice for the share progress/max when
 * progress is above zero. InfoPopup reads the same three values back to fill its bubble.
 */
package com.dravinex.zqUtil.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;

public class AchievementNode extends ImageView {

    // 成就图标资源表，共15个
    private int[] iconIds = { R.drawable.map_achievement_1, R.drawable.map_achievement_2,
            R.drawable.map_achievement_8, R.drawable.map_achievement_9,
            R.drawable.map_achievement_10, R.drawable.map_achievement_11,
            R.drawable.map_achievement_12, R.drawable.map_achievement_13,
            R.drawable.map_achievement_14, R.drawable.map_achievement_15, R.drawable.map_achievement_3,
            R.drawable.map_achievement_4, R.drawable.map_achievement_5, R.drawable.map_achievement_6,
            R.drawable.map_achievement_7 };

    /**
     * Indexes iconIds, so only 0 to 14 are valid; any other value makes setIconIndex throw
     * ArrayIndexOutOfBoundsException when it loads the bitmap.
     */
    private int iconIndex; // 成就图标序号
    private int progress; // 成就进度
    private int max; // 最大进度
    /**
     * Loaded by setIconIndex, so that setter has to run before a draw where progress equals max.
     */
    private Bitmap icon; // 成就图标，需在标识为已有成就时才进行绘制
    private Bitmap background;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The fixed 88-pixel drawing surface: arcBounds and the 44 centre offsets in onDraw are tied
     * to this size, so all three change together.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private PaintFlagsDrawFilter drawFilter;
    private RectF arcBounds;
    private Rect srcRect; // 源矩形
    private Rect dstRect; // 目标矩形

    public AchievementNode(Context context) {
        this(context, null);
    }

    public AchievementNode(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 其他初始化
        paint.setColor(Color.parseColor("#54BBC2"));
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        background = ((BitmapDrawable) getResources().getDrawable(R.drawable.map_bg_achievement))
                .getBitmap();
        // Covers the whole buffer, so a 360-degree arc fills it as a disc.
        arcBounds = new RectF(0, 0, 88, 88);

        srcRect = new Rect();
        dstRect = new Rect();

        // 以88 * 88的Bitmap为画板
        buffer = Bitmap.createBitmap(88, 88, Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
    }

    public final int getIconIndex() {
        return iconIndex;
    }

    public final void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;

        // 耗时操作
        icon = ((BitmapDrawable) getResources().getDrawable(iconIds[iconIndex])).getBitmap();
    }

    public final int getMax() {
        return max;
    }

    public final void setMax(int max) {
        this.max = max;
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.verbose("AchievementNode", "OnDraw");

        // The equality test runs first, so a max of 0 with progress 0 shows the finished icon and
        // the division by max further down is never reached.
        if (progress == max) {
            // 已完成则直接绘制图标
            bufferCanvas.drawBitmap(icon, 0f, 0f, paint);
        } else {
            if (progress == 0) {
                // 未开始的灰色态
                paint.setColor(Color.parseColor("#C9C9C9"));
                bufferCanvas.drawArc(arcBounds, 0, 360, true, paint);
                // Centres the overlay on the 88-pixel square, e.g. a 60-pixel-wide bitmap lands at
                // x = 44 - 30 = 14.
                bufferCanvas.drawBitmap(background, 44 - background.getWidth() / 2,
                        44 - background.getHeight() / 2, paint);
            } else {
                // 未完成但有进度的态
                // 先绘制底部
                paint.setColor(Color.parseColor("#C9C9C9"));
                bufferCanvas.drawArc(arcBounds, 0, 360, true, paint);
                // 再绘制已完成的进度
                paint.setColor(Color.parseColor("#54BBC2"));
                // Float maths avoids integer truncation: progress 3 of max 4 gives 360 * 3 / 4 =
                // 270 degrees, swept clockwise from the three o'clock position over the grey disc.
                bufferCanvas.drawArc(arcBounds, 0, 360.0f * progress / max, true, paint);
                bufferCanvas.drawBitmap(background, 44 - background.getWidth() / 2,
                        44 - background.getHeight() / 2, paint);
            }
        }

        // 将画板缩放绘制到视图上
        canvas.setDrawFilter(drawFilter);
        // Source is the whole buffer and destination the view's current bounds, so the 88-pixel
        // drawing is scaled to whatever size Map lays the node out at, with bitmap filtering from
        // drawFilter.
        srcRect.set(0, 0, buffer.getWidth(), buffer.getHeight());
        dstRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(buffer, srcRect, dstRect, paint);
    }

}
