/*
 * Calls markSettingReminder, then closes the slide panel and opens settings once the closing
 * animation finishes.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

final class SettingsButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    SettingsButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.appConfig.markSettingReminder();
        activity.slidePanel.closePanelThen(new SettingsOpenAnimationListener(this));
    }
}
