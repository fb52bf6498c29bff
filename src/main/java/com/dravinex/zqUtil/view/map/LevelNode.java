/*
 * Draws a level marker: the level_bg image with the level number drawn in digit bitmaps, composed
 * in an offscreen buffer the size of level_bg and then scaled to the view's bounds. A one-digit
 * level gets a single centred digit. A two-digit level gets the tens digit ending at the vertical
 * centre line and the ones digit starting there.
 */
package com.dravinex.zqUtil.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;

public class LevelNode extends ImageView {

    /**
     * Map sets 0 to 21; drawing supports 0 to 99, and other values make the digitIds lookup throw.
     */
    private int level;

    // 十位数字（等级为一位数时即该数字）与个位数字
    private Bitmap tensBitmap;
    private Bitmap onesBitmap;

    /**
     * Indexed by digit value, so entry n has to be the image for n.
     */
    private int[] digitIds = {
            R.drawable.level_0,
            R.drawable.level_1,
            R.drawable.level_2,
            R.drawable.level_3,
            R.drawable.level_4,
            R.drawable.level_5,
            R.drawable.level_6,
            R.drawable.level_7,
            R.drawable.level_8,
            R.drawable.level_9
    };

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private PaintFlagsDrawFilter drawFilter;
    private Bitmap base;
    private Rect srcRect; // 源矩形
    private Rect dstRect; // 目标矩形

    public LevelNode(Context context) {
        this(context, null);
    }

    public LevelNode(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 其他初始化
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        base = ((BitmapDrawable) getResources().getDrawable(R.drawable.level_bg)).getBitmap();
        // Sized to base so base drawn at 0,0 covers the whole buffer, and the centre maths below
        // uses base's size.
        buffer = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        srcRect = new Rect();
        dstRect = new Rect();
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.verbose("LevelNode", "onDraw");

        // 先绘制底图
        bufferCanvas.drawBitmap(base, 0f, 0f, paint);

        // 绘制等级
        if (level < 10) {
            tensBitmap = ((BitmapDrawable) getResources().getDrawable(digitIds[level])).getBitmap();
            bufferCanvas.drawBitmap(tensBitmap, base.getWidth() / 2 - tensBitmap.getWidth() / 2,
                    base.getHeight() / 2 - tensBitmap.getHeight() / 2, paint);
        } else {
            tensBitmap = ((BitmapDrawable) getResources().getDrawable(digitIds[level / 10]))
                    .getBitmap();
            onesBitmap = ((BitmapDrawable) getResources().getDrawable(digitIds[level % 10]))
                    .getBitmap();
            // Example: base 100 wide, digits 30 wide, level 15: tens at x = 50 - 30 = 20 ending at
            // 50, ones at x = 50, so the pair straddles the centre.
            bufferCanvas.drawBitmap(tensBitmap, base.getWidth() / 2 - tensBitmap.getWidth(),
                    base.getHeight() / 2 - tensBitmap.getHeight() / 2, paint);
            bufferCanvas.drawBitmap(onesBitmap, base.getWidth() / 2,
                    base.getHeight() / 2 - onesBitmap.getHeight() / 2, paint);
        }

        // Same scale-to-bounds step as AchievementNode, with bitmap filtering for the resize.
        canvas.setDrawFilter(drawFilter);
        srcRect.set(0, 0, buffer.getWidth(), buffer.getHeight());
        dstRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(buffer, srcRect, dstRect, paint);

    }

}
