/*
 * Stores the push-warning flag on each toggle and keeps the alarms in step with it: turning it on
 * schedules the daily warning, and turning it off cancels the request and repeat alarms by their
 * action names.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.CompoundButton;

import com.dravinex.zqWeatherHD.WeatherChargeWarn;

final class ChargeWarnPushListener implements CompoundButton.OnCheckedChangeListener {

    final ChargeWarnFragment fragment;

    ChargeWarnPushListener(ChargeWarnFragment chargeWarnFragment) {
        this.fragment = chargeWarnFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.fragment.prefs.setWarnWeather(isChecked);
        if (isChecked) {
            // Returns here, so the two cancel calls below run only when the box is unchecked.
            WeatherChargeWarn.scheduleDailyWarn(this.fragment.getActivity());
            return;
        }
        WeatherChargeWarn.cancelAlarm(this.fragment.getActivity(), "com.WeatherChargeWarn.push_request");
        WeatherChargeWarn.cancelAlarm(this.fragment.getActivity(), "com.WeatherChargeWarn.push_repeat");
    }
}
