/*
 * Click handler for each page's level badge. It reads GrowthSystem's progress, threshold and
 * level, and keeps at most one showing dialog in MainActivity.dialog.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LevelUpDialog;
import com.dravinex.zqWeatherHD.aqi.TipDialog;

/**
 * Acts only when progress has reached the level threshold. Then it shows one dialog at a time.
 */
final class LevelDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    LevelDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A click below the threshold is ignored; e.g. progress 80 of a threshold of 100 does
        // nothing.
        if (activity.growthSystem.getProgress() >= activity.growthSystem.getLevelThreshold()) {
            // At level 21 or higher it shows the tip dialog, records it and swaps the header
            // prompt for the points text.
            if (activity.growthSystem.getLevel() >= 21) {
                // A dialog that is still showing blocks a new one; a dismissed one is replaced.
                if (activity.dialog == null || !activity.dialog.isShowing()) {
                    activity.dialog = new TipDialog(activity);
                    activity.dialog.setMode(1);
                    activity.dialog.show();
                    // After markDialogLevelMax, refreshGrowthView keeps the points text in place
                    // of the prompt. The two visibility changes below update the header now
                    // instead of waiting for that refresh.
                    AppConfig.getInstance().markDialogLevelMax();
                    activity.headerView.findViewById(R.id.btn_licai_prompt).setVisibility(View.GONE);
                    activity.headerView.findViewById(R.id.text_point_prompt).setVisibility(
                            View.VISIBLE);
                }
            } else if (activity.dialog == null || !activity.dialog.isShowing()) {
                // Below level 21 it shows the level-up dialog, which reports through
                // levelCallback.
                activity.dialog = new LevelUpDialog(activity);
                // levelCallback is the activity's EventCallbackListener, created in onCreate.
                activity.dialog.setCallback(activity.levelCallback);
                activity.dialog.setMode(0);
                activity.dialog.show();
            }
        }
    }
}
