/*
 * Maps the check box back onto the update way setting, checked to 0 and unchecked to 1, then
 * reapplies row visibility on the fragment's root view.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.CompoundButton;

final class QuietHoursToggleListener implements CompoundButton.OnCheckedChangeListener {

    final QuietHoursFragment fragment;

    QuietHoursToggleListener(QuietHoursFragment quietHoursFragment) {
        this.fragment = quietHoursFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.fragment.prefs.setUpdateWay(isChecked ? 0 : 1);
        this.fragment.applyQuietVisibility(this.fragment.rootView);
    }
}
