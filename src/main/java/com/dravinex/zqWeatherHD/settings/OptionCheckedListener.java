/*
 * Stores the checkbox state with setGuessOpenActivity, then runs the time-slot check and reports
 * the state. The setting is written first, so the check reads the new value.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.CompoundButton;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.StatsReporter;

final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsOptionsFragment owner;

	OptionCheckedListener(SettingsOptionsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		owner.prefs.setGuessOpenActivity(isChecked);
		App.getInstance().timeSlotController.checkAndNotify();
		StatsReporter.reportGuessOpenState(owner.getActivity(), isChecked);
	}
}
