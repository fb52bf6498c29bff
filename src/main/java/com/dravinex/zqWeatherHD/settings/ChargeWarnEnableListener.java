/*
 * Saves the reminder box's checked state into the fragment's settings object each time the user
 * toggles it, with no other side effect.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.CompoundButton;

final class ChargeWarnEnableListener implements CompoundButton.OnCheckedChangeListener {

    final ChargeWarnFragment fragment;

    ChargeWarnEnableListener(ChargeWarnFragment chargeWarnFragment) {
        this.fragment = chargeWarnFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.fragment.prefs.setRemindWeather(isChecked);
    }
}
