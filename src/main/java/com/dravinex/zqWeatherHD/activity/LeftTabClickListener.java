/*
 * Left tab of the weather-source switch: if source 0 is not active, it logs an analytics event and
 * switches to it. Tapping the already active tab only closes the slide panel.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.AppConfig;
import com.umeng.analytics.MobclickAgent;

final class LeftTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    LeftTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (AppConfig.getWeatherSource() != 0) {
            MobclickAgent.onEvent(activity, "zq00033", "left");
            activity.switchWeatherSource(0);
        } else {
            activity.slidePanel.closePanel();
        }
    }
}
