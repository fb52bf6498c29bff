/*
 * Info bubble shown over the map for a tapped level node (type 0) or achievement node (type 1).
 * The constructor inflates the layout for that type, fills it from the given node, sizes it in dp
 * and adds it to the parent once. showAt refills the same views for a newly tapped node, moves the
 * bubble above it, plays the entry animation and schedules HidePopupTask. The handler field tracks
 * the one pending hide, so a second tap restarts the delay instead of adding another. Layout and
 * size are fixed at construction, so showAt expects the same type the constructor got.
 */
package com.dravinex.zqUtil.view.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

public final class InfoPopup {

    /**
     * The single bubble view, shared with HidePopupTask, which animates it out; it stays null if
     * the constructor's type is neither 0 nor 1.
     */
    RelativeLayout root = null;
    /**
     * Pixel size set in the constructor from dp; showAt uses width and height to centre and clamp
     * the bubble.
     */
    private int width = 0;
    private int height = 0;

    private Handler handler = null; // 负责延时关闭气泡
    /**
     * One shared instance, so removeCallbacks in showAt can find and cancel the earlier post.
     */
    private Runnable hideTask = new HidePopupTask(this);

    private Resources resources;
    Context context;

    /**
     * Parallel to AchievementNode.iconIds in the same order and indexed by getIconIndex, so both
     * tables need the same order and 15 entries.
     */
    int[] achievementIcons = {
            R.drawable.map_achievement_2_1,
            R.drawable.map_achievement_2_2,
            R.drawable.map_achievement_2_8,
            R.drawable.map_achievement_2_9,
            R.drawable.map_achievement_2_10,
            R.drawable.map_achievement_2_11,
            R.drawable.map_achievement_2_12,
            R.drawable.map_achievement_2_13,
            R.drawable.map_achievement_2_14,
            R.drawable.map_achievement_2_15,
            R.drawable.map_achievement_2_3,
            R.drawable.map_achievement_2_4,
            R.drawable.map_achievement_2_5,
            R.drawable.map_achievement_2_6,
            R.drawable.map_achievement_2_7 };

    /**
     * 用于建立InfoPopup对应的布局实例，根据类型进行初始化
     * 
     * @param context 上下文
     * @param parent 弹出气泡需要放入的父容器，一般是Map
     * @param info 有需要显示的信息item
     * @param type 0为等级气泡，1为成就气泡
     */
    public InfoPopup(Context context, ViewGroup parent, View info, int type) {
        this.context = context;
        resources = context.getResources();

        // Type 0 casts info to LevelNode and uses its level as the index into the level string
        // array.
        if (type == 0) {
            root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.map_level_info,
                    null);

            ((ImageView) root.findViewById(R.id.map_info_level_icon))
                    .setImageResource(R.drawable.popup_bubble_bg);
            ((TextView) root.findViewById(R.id.map_info_text)).setTextSize(18);
            ((TextView) root.findViewById(R.id.map_info_text)).setText(resources
                    .getStringArray(R.array.level)[((LevelNode) info).getLevel()]);

            // Converts dp to pixels, e.g. density 2.0 gives a 354 by 192 pixel bubble.
            width = (int) (177 * App.getDisplayMetrics().density);
            height = (int) (96 * App.getDisplayMetrics().density);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            root.setLayoutParams(params);
        } else if (type == 1) {
            root = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.map_achievement_info, null);

            // Uses the same progress == max test as AchievementNode, so the bubble shows the done
            // look exactly when the node shows its full icon.
            if (((AchievementNode) info).getProgress() == ((AchievementNode) info).getMax()) {
                ((ImageView) root.findViewById(R.id.map_info_achievement_icon))
                        .setImageResource(achievementIcons[((AchievementNode) info).getIconIndex()]);
                ((ImageView) root.findViewById(R.id.map_info_achievement_prefix))
                        .setImageResource(R.drawable.map_achievement_2_prefix_done);
                ((TextView) root.findViewById(R.id.map_info_achievement_name))
                        .setTextColor(Color.parseColor("#2298A2"));
                ((ImageView) root.findViewById(R.id.map_info_achievement_postfix))
                        .setVisibility(View.VISIBLE);
            } else {
                ((ImageView) root.findViewById(R.id.map_info_achievement_icon))
                        .setImageResource(R.drawable.map_achievement_2_icon_undone);
                ((ImageView) root.findViewById(R.id.map_info_achievement_prefix))
                        .setImageResource(R.drawable.map_achievement_2_prefix_undone);
                ((TextView) root.findViewById(R.id.map_info_achievement_name))
                        .setTextColor(Color.parseColor("#A3A3A3"));
                ((ImageView) root.findViewById(R.id.map_info_achievement_postfix))
                        .setVisibility(View.GONE);
            }

            ((TextView) root.findViewById(R.id.map_info_achievement_name))
                    .setText(resources
                            .getStringArray(R.array.achievementName)[((AchievementNode) info)
                            .getIconIndex()]);

            ((TextView) root.findViewById(R.id.map_info_text))
                    .setText(resources
                            .getStringArray(R.array.achievementDescription)[((AchievementNode) info)
                            .getIconIndex()]);

            width = (int) (292 * App.getDisplayMetrics().density);
            height = (int) (153 * App.getDisplayMetrics().density);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            root.setLayoutParams(params);
        }

        // Added only here; showAt just moves and refills it, so one InfoPopup per bubble type is
        // meant to be reused.
        parent.addView(root);
    }

    /**
     * Repeats the constructor's content filling for the new target, then places the bubble
     * relative to the target's position inside the shared parent and restarts the hide timer.
     */
    public final void showAt(View target, int type) {
        if (type == 0) {
            ((ImageView) root.findViewById(R.id.map_info_level_icon))
                    .setImageResource(R.drawable.popup_bubble_bg);
            ((TextView) root.findViewById(R.id.map_info_text)).setTextSize(18);
            ((TextView) root.findViewById(R.id.map_info_text)).setText(resources
                    .getStringArray(R.array.level)[((LevelNode) target).getLevel()]);
        } else if (type == 1) {
            if (((AchievementNode) target).getProgress() == ((AchievementNode) target).getMax()) {
                ((ImageView) root.findViewById(R.id.map_info_achievement_icon))
                        .setImageResource(achievementIcons[((AchievementNode) target).getIconIndex()]);
                ((ImageView) root.findViewById(R.id.map_info_achievement_prefix))
                        .setImageResource(R.drawable.map_achievement_2_prefix_done);
                ((TextView) root.findViewById(R.id.map_info_achievement_name))
                        .setTextColor(Color.parseColor("#2298A2"));
                ((ImageView) root.findViewById(R.id.map_info_achievement_postfix))
                        .setVisibility(View.VISIBLE);
            } else {
                ((ImageView) root.findViewById(R.id.map_info_achievement_icon))
                        .setImageResource(R.drawable.map_achievement_2_icon_undone);
                ((ImageView) root.findViewById(R.id.map_info_achievement_prefix))
                        .setImageResource(R.drawable.map_achievement_2_prefix_undone);
                ((TextView) root.findViewById(R.id.map_info_achievement_name))
                        .setTextColor(Color.parseColor("#A3A3A3"));
                ((ImageView) root.findViewById(R.id.map_info_achievement_postfix))
                        .setVisibility(View.GONE);
            }

            ((TextView) root.findViewById(R.id.map_info_achievement_name))
                    .setText(resources
                            .getStringArray(R.array.achievementName)[((AchievementNode) target)
                            .getIconIndex()]);

            ((TextView) root.findViewById(R.id.map_info_text))
                    .setText(resources
                            .getStringArray(R.array.achievementDescription)[((AchievementNode) target)
                            .getIconIndex()]);
        }

        // 如果气泡正在等待延时隐藏，先取消旧任务，再重新延时隐藏
        if (handler != null) {
            // Without this cancel, a timer from an earlier tap could hide the new bubble before
            // its own delay ends.
            handler.removeCallbacks(hideTask);
            handler = null;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        // x坐标为图标中心减去气泡宽度的一半；y坐标为图标底部减去气泡的高度
        // 注意返回的left和top坐标为基于父容器，而非屏幕
        params.leftMargin = target.getLeft() + target.getWidth() / 2 - width / 2;
        params.topMargin = target.getTop() + target.getHeight() - height;
        // 侧边最少偏移5px
        if (params.leftMargin < 5) {
            params.leftMargin = 5;
        }
        if (params.topMargin < 5) {
            params.topMargin = 5;
        }
        // Uses the screen width rather than the parent's and runs after the left clamp, e.g.
        // screen 720, width 354, leftMargin 400 gives 754 > 715, so leftMargin becomes 361.
        if (params.leftMargin + width > App.getDisplayMetrics().widthPixels - 5) {
            params.leftMargin = App.getDisplayMetrics().widthPixels - 5 - width;
        }
        root.setLayoutParams(params);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.map_popup_in);
        root.startAnimation(animation);

        // A no-argument Handler posts to the calling thread's Looper, so showAt is expected on the
        // UI thread.
        handler = new Handler();
        // 成就气泡显示更久
        handler.postDelayed(hideTask, type != 0 ? 2500 : 1500);
    }

}
