/*
 * Map screen built as a RelativeLayout whose children sit at coordinates measured on the original
 * background image and multiplied by scale. The constructor fits the background to the screen
 * width, then adds 22 level nodes, 15 achievement nodes, the bubble for the next level and the
 * avatar frame, in that order, so later children draw on top. GrowthSystem supplies the level and
 * progress and AchievementManager the achievement progress; refresh rereads both. Package-level
 * fields such as levelPositions, scale, currentLevel and status are read by LevelChangeListener
 * and DismissAnimListener.
 */
package com.dravinex.zqUtil.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.aqi.BaseDialog;
import com.dravinex.zqWeatherHD.aqi.ResultCallback;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

import java.io.FileInputStream;

public class Map extends RelativeLayout {

    // 背景图按屏幕宽度的缩放比例
    float scale = 1.0f;
    // 背景大图
    private ImageView background = null;
    private Bitmap sourceBg = null; // 原背景图
    private Bitmap scaledBg = null; // 按屏幕宽度缩放后的背景图
    private Bitmap progressBitmap = null;
    private ImageView progressBubble = null;

    /**
     * One node per level 0 to 21, matching the rows of levelPositions; currentLevel indexes both.
     */
    LevelNode[] levels = new LevelNode[22];
    private AchievementNode[] achievements = new AchievementNode[15];
    InfoPopup levelInfo = null;
    InfoPopup achievementInfo = null;
    BaseDialog tip = null;
    ImageView status;

    GrowthSystem growth = null;
    /**
     * Copied from GrowthSystem and re-read by refresh, getCurrentLevelY and LevelChangeListener.
     */
    int currentLevel; // 当前等级
    OnMapUpdateListener updateListener = null;

    ResultCallback levelListener = new LevelChangeListener(this);

    // 等级节点坐标，点的是中心点，基于背景原图
    int[][] levelPositions = {
            { 648, 2052 },
            { 520, 1958 },
            { 360, 1954 },
            { 202, 1932 },
            { 99, 1839 },
            { 101, 1672 },
            { 231, 1576 },
            { 389, 1615 },
            { 522, 1633 },
            { 591, 1505 },
            { 552, 1293 },
            { 438, 1195 },
            { 250, 1180 },
            { 133, 1080 },
            { 184, 904 },
            { 373, 813 },
            { 544, 803 },
            { 615, 669 },
            { 583, 508 },
            { 434, 382 },
            { 259, 379 },
            { 91, 336 } };

    // 含义和上面一样，共15个
    private int[][] achievementPositions = {
            { 90, 1995 },
            { 459, 1783 },
            { 643, 1754 },
            { 370, 1745 },
            { 54, 1464 },
            { 487, 1433 },
            { 161, 1418 },
            { 389, 1345 },
            { 71, 1246 },
            { 544, 1078 },
            { 659, 1010 },
            { 555, 959 },
            { 47, 898 },
            { 66, 621 },
            { 253, 609 } };

    public Map(Context context) {
        this(context, null);
    }

    public Map(Context context, AttributeSet attrs) {
        super(context, attrs);

        growth = GrowthSystem.getInstance();
        currentLevel = growth.getLevel();

        // 先只解码背景图尺寸，计算缩放比例后，再加载背景图
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth without allocating pixels, so scale is known before
        // the full decode.
        BitmapFactory.decodeResource(getResources(), R.drawable.map_bg, opts);
        scale = App.getDisplayMetrics().widthPixels * 1.0f / opts.outWidth;

        // 加载背景大图，并与屏幕匹配
        sourceBg = BitmapFactory.decodeResource(getResources(), R.drawable.map_bg);
        scaledBg = App.scaleBitmap(sourceBg, scale, true);
        background = new ImageView(getContext());
        background.setImageBitmap(scaledBg);
        // Added first so it draws beneath every node.
        addView(background);

        addLevelNodes();
        addAchievementNodes();

        updateCurrentLevel();
        updateStatusView();
    }

    private void addLevelNodes() {
        // 预解码等级背景小图的尺寸，用于计算位置
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.level_bg, opts);

        // 尚未解锁的等级先隐藏
        for (int i = 0; i <= 21; i++) {
            levels[i] = new LevelNode(getContext());
            // Locked levels are created but GONE, so refresh only toggles visibility and never
            // adds views.
            levels[i].setVisibility(i <= currentLevel ? View.VISIBLE : View.GONE);

            levels[i].setLevel(i);
            // 第0级之外的等级节点响应点击
            if (i != 0) {
                OnClickListener listener = new LevelClickListener(this);
                levels[i].setOnClickListener(listener);
            }

            LayoutParams params = new LayoutParams((int) (opts.outWidth * scale),
                    (int) (opts.outHeight * scale));
            // 减去一半的自身尺寸，修正其中心位置到给定点
            params.leftMargin = (int) ((levelPositions[i][0] - opts.outWidth / 2) * scale);
            params.topMargin = (int) ((levelPositions[i][1] - opts.outHeight / 2) * scale);
            addView(levels[i], params);
        }
    }

    private void addAchievementNodes() {
        // 预解码成就图标的尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.map_achievement_1, opts);

        // Its return value is unused; the call precedes the static getProgress, whose row pos
        // holds {progress, max} for achievement pos.
        AchievementManager.getInstance(getContext());
        int[][] progress = AchievementManager.getProgress();

        // 需要全部加载
        for (int pos = 0; pos < achievementPositions.length; pos++) {

            achievements[pos] = new AchievementNode(getContext());
            // The position index doubles as the icon index, so positions, icons and progress rows
            // share one order.
            achievements[pos].setIconIndex(pos);
            achievements[pos].setProgress(progress[pos][0]);
            achievements[pos].setMax(progress[pos][1]);

            OnClickListener listener = new AchievementClickListener(this);
            achievements[pos].setOnClickListener(listener);

            LayoutParams params = new LayoutParams((int) (opts.outWidth * scale),
                    (int) (opts.outHeight * scale));
            // 减去一半的自身尺寸，修正其中心位置到给定点
            params.leftMargin = (int) ((achievementPositions[pos][0] - opts.outWidth / 2) * scale);
            params.topMargin = (int) ((achievementPositions[pos][1] - opts.outHeight / 2) * scale);
            addView(achievements[pos], params);
        }
    }

    /**
     * 根据等级进度绘制进度气泡，进度满100%时使用满级气泡图片。
     * 当前等级未满21级时气泡显示在下一等级的位置，否则隐藏。
     */
    final void updateCurrentLevel() {
        // Integer percent, e.g. progress 45 of threshold 60 gives 4500 / 60 = 75;
        // getLevelThreshold must not be zero.
        int percentage = growth.getProgress() * 100 / growth.getLevelThreshold();

        // 之前有加载过，需先回收上一个
        if (progressBitmap != null) {
            // The previous bitmap is recycled before a new one is built on each call.
            App.recycleBitmap(progressBitmap);
        }

        int width = 0, height = 0;

        // At 100 percent or more the full-level image is used and its own size drives the layout
        // instead of 146.
        if (percentage >= 100) {
            progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_max_level);
            width = progressBitmap.getWidth();
            height = progressBitmap.getHeight();
        } else {
            // The 146-pixel badge: a 12-pixel outer ring, a yellow pie on the light fill, then an
            // inner disc of radius 73 - 28 = 45 under the text; 75 percent gives an integer sweep
            // of 360 * 75 / 100 = 270.
            progressBitmap = Bitmap.createBitmap(146, 146, Config.ARGB_8888);
            width = progressBitmap.getWidth();
            height = progressBitmap.getHeight();
            Canvas canvas = new Canvas(progressBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // 最外层深蓝色圆环
            paint.setColor(Color.parseColor("#2098a2"));
            canvas.drawCircle(width / 2, height / 2, width / 2, paint);
            // 浅蓝色背景
            paint.setColor(Color.parseColor("#d4f7f9"));
            canvas.drawCircle(width / 2, height / 2, width / 2 - 12, paint);
            // 黄色扇形表示已完成的进度
            paint.setColor(Color.parseColor("#fcff00"));
            canvas.drawArc(new RectF(12, 12, width - 12, height - 12), 0, 360 * percentage / 100, true,
                    paint);
            // 深蓝色内圆，作为文字底色
            paint.setColor(Color.parseColor("#2098a2"));
            canvas.drawCircle(width / 2, height / 2, width / 2 - 28, paint);
            // 百分比文字
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(28);
            // 根据字号微调
            canvas.drawText(percentage + "%", width / 2, height / 2 + 10, paint);
        }

        // At level 21 no bubble is created and later calls take this branch again, since there is
        // no next level to mark.
        if (progressBubble == null) {
            if (this.currentLevel < 21) {
                progressBubble = new ImageView(getContext());
                progressBubble.setImageBitmap(progressBitmap);

                progressBubble.setOnClickListener(new ProgressClickListener(this));

                // 按比例调整Bitmap尺寸
                // 减去一半的自身尺寸，修正其中心位置到给定点
                LayoutParams params = new LayoutParams((int) (width * scale), (int) (height * scale));
                // Placed on the next level, e.g. level 0 at scale 0.5 gives left (520 - 73) * 0.5
                // = 223.5, truncated to 223.
                params.leftMargin = (int) ((levelPositions[this.currentLevel + 1][0] - width / 2) * scale);
                params.topMargin = (int) ((levelPositions[this.currentLevel + 1][1] - height / 2) * scale);
                addView(progressBubble, params);
            }
        } else {
            // 已经存在该气泡，直接设置其位置，并显示出来
            if (this.currentLevel < 21) {
                progressBubble.setVisibility(View.VISIBLE);
                progressBubble.setImageBitmap(progressBitmap);

                // 同上，要调整Bitmap尺寸
                LayoutParams params = new LayoutParams((int) (width * scale), (int) (height * scale));
                params.leftMargin = (int) ((levelPositions[this.currentLevel + 1][0] - width / 2) * scale);
                params.topMargin = (int) ((levelPositions[this.currentLevel + 1][1] - height / 2) * scale);
                progressBubble.setLayoutParams(params);
            } else {
                // 如果满级则隐藏等级气泡
                progressBubble.setVisibility(View.GONE);
            }
        }
    }

    final void updateStatusView() {
        // 先加载框图的大小，为了接下来计算位置
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The frame image's size is decoded only to size and place the status view.
        BitmapFactory.decodeResource(getResources(), R.drawable.map_bg_frame, opts);

        // 未初始化，需首次加载时使用
        if (status == null) {
            status = new ImageView(getContext());
            status.setBackgroundResource(R.drawable.map_bg_frame);
            status.setPadding((int) (14 * scale), (int) (9 * scale), (int) (14 * scale), 0);
            status.setScaleType(ImageView.ScaleType.FIT_START);
            status.setOnClickListener(new StatusClickListener(this));

            addView(status);
        }
        // 首次加载或刷新时都重新加载头像
        loadCircleAvartar(getContext(), status);
        status.setVisibility(View.VISIBLE);

        // 设置头像框位置
        LayoutParams params = new LayoutParams((int) (opts.outWidth * scale),
                (int) (opts.outHeight * scale));
        // Top is 4/3 of the frame height above the node centre, so the frame's bottom edge ends
        // one third of its height above that centre.
        params.leftMargin = (int) ((levelPositions[currentLevel][0] - opts.outWidth / 2) * scale);
        // y向上偏移，将头像框放在等级节点图标之上
        params.topMargin = (int) ((levelPositions[currentLevel][1] - opts.outHeight * 4 / 3) * scale);
        status.setLayoutParams(params);
    }

    /**
     * Decodes the avatar file named in UserInfo from app-private storage; with no name, a read
     * error or a null decode it falls back to the default drawable. The photo is masked to a disc
     * whose radius is half the width, centred on the image, so a taller image loses its top and
     * bottom.
     */
    public static void loadCircleAvartar(Context context, ImageView view) {
        // 首先加载用户图像，如果用户图像尚未设置，则加载默认头像
        Bitmap raw = null;
        UserInfo info = GrowthSystem.getInstance().getUserInfo();
        if (info.headFileName != null) {
            FileInputStream stream = null;
            try {
                stream = context.openFileInput(info.headFileName);
                Bitmap decoded = BitmapFactory.decodeStream(stream);
                stream.close();
                // 已成功关闭，无需再次关闭
                stream = null;
                raw = decoded;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reached with a non-null stream only when an exception skipped the close above.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (raw != null) {
            Bitmap bitmap =
                    Bitmap.createBitmap(raw.getWidth(), raw.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();

            Rect rect = new Rect(0, 0, raw.getWidth(), raw.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(0xff424242);
            canvas.drawCircle(rect.width() / 2, rect.height() / 2, rect.width() / 2, paint);
            // SRC_IN keeps photo pixels only where the disc was drawn, leaving the rest
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(raw, rect, rect, paint);

            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.map_avartar_default);
        }

    }

    /**
     * Afterwards the background and bubble bitmaps can no longer be drawn, so this belongs at the
     * end of the map's use.
     */
    public final void recycleBitmaps() {
        App.recycleBitmap(sourceBg);
        App.recycleBitmap(scaledBg);
        App.recycleBitmap(progressBitmap);
    }

    public final void setListener(OnMapUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * Refreshes in place: the nodes already exist, so only visibility, achievement progress and
     * the bubble and frame positions change, with no animation.
     */
    public final void refresh() {
        // 刷新等级与成就的显示
        currentLevel = GrowthSystem.getInstance().getLevel();
        for (int i = 0; i <= 21; i++) {
            levels[i].setVisibility(i <= currentLevel ? View.VISIBLE : View.GONE);
        }

        AchievementManager.getInstance(getContext());
        int[][] progress = AchievementManager.getProgress();

        for (int i = 0; i < achievementPositions.length; i++) {
            achievements[i].setProgress(progress[i][0]);
            achievements[i].setMax(progress[i][1]);
            achievements[i].invalidate();
        }

        updateCurrentLevel();
        updateStatusView();
    }

    /**
     * 获取当前等级的height,考虑到屏幕缩放
     * 
     * @return 当前等级节点缩放后的y坐标
     */
    public final int getCurrentLevelY() {
        // Also overwrites currentLevel as a side effect, and the result is in scaled pixels.
        currentLevel = GrowthSystem.getInstance().getLevel();
        return (int) (levelPositions[currentLevel][1] * scale);
    }

}
