/*
 * Shares map.tip with the progress handler, so a tap while either dialog is showing does nothing.
 * Otherwise a new TipDialog in mode 0 replaces the old reference and is shown.
 */
package com.dravinex.zqUtil.view.map;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.TipDialog;

/**
 * A tap on the avatar frame, which stands at the current level, shows the current-level tip.
 */
final class StatusClickListener implements View.OnClickListener {
    final Map map;

    StatusClickListener(Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        if (map.tip == null || !map.tip.isShowing()) {
            map.tip = new TipDialog(map.getContext());
            map.tip.setMode(0);
            map.tip.show();
        }
    }
}
