/*
 * Opens a mode-1 TipDialog from a view click, gated on the activity's shared growth system and on
 * its single dialog slot.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.TipDialog;

/**
 * Shows the tip dialog only at max level with progress at the threshold, and only if no dialog is
 * showing.
 */
final class MaxLevelTipClickListener implements View.OnClickListener {
    final MainActivity activity;

    MaxLevelTipClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Unlike the other listener, this one records nothing and leaves the header views alone.
        if (activity.growthSystem.getProgress() >= activity.growthSystem.getLevelThreshold()
                && activity.growthSystem.isMaxLevel()
                && (activity.dialog == null || !activity.dialog.isShowing())) {
            // The dialog goes into the activity's dialog field, replacing any dismissed one,
            // because the showing check above reads that field on the next click.
            activity.dialog = new TipDialog(activity);
            activity.dialog.setMode(1);
            activity.dialog.show();
        }
    }
}
