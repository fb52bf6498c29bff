/*
 * Compares map.growth's progress with its level threshold. When the threshold is reached and no
 * dialog held in map.tip is showing, it builds a fresh LevelUpDialog wired to map.levelListener.
 * Taps below the threshold, or while a dialog shows, do nothing.
 */
package com.dravinex.zqUtil.view.map;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.LevelUpDialog;

/**
 * A tap on the progress bubble acts, as on the main screen, only once the progress has reached
 * the level threshold: it shows the level-up dialog, which reports a level-up to the map's
 * levelListener. One dialog at a time; a dismissed one is replaced.
 */
final class ProgressClickListener implements View.OnClickListener {
    final Map map;

    ProgressClickListener(Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        if (map.growth.getProgress() >= map.growth.getLevelThreshold()
                && (map.tip == null || !map.tip.isShowing())) {
            map.tip = new LevelUpDialog(map.getContext());
            map.tip.setCallback(map.levelListener);
            map.tip.setMode(0);
            map.tip.show();
        }
    }
}
