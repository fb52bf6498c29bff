/*
 * Right tab of the weather-source switch: if source 1 is not active, it logs an analytics event
 * and switches to it. Tapping the already active tab only closes the slide panel.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.AppConfig;
import com.umeng.analytics.MobclickAgent;

final class RightTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    RightTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (AppConfig.getWeatherSource() != 1) {
            MobclickAgent.onEvent(activity, "zq00033", "left");
            activity.switchWeatherSource(1);
        } else {
            activity.slidePanel.closePanel();
        }
    }
}
