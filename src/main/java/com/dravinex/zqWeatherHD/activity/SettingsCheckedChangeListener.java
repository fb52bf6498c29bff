/*
 * Saves the weather-notification switch state to the app settings. It then shows the weather
 * notification when switched on and cancels it when switched off.
 */
package com.dravinex.zqWeatherHD.activity;

import android.widget.CompoundButton;

import com.dravinex.zqWeatherHD.NM;

final class SettingsCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    SettingsCheckedChangeListener(SettingsActivity settingsactivity) {
        activity = settingsactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.appSettings.setRemindNmWeather(flag);
        if (flag) {
            NM.showWeatherNotification(activity);
        } else {
            NM.cancelWeatherNotification(activity);
        }
    }

    final  SettingsActivity activity;
}
