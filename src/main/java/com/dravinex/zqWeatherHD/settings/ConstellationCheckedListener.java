/*
 * Stores the constellation switch state in AppConfig, logs an event with the new state, and reruns
 * updateVisibility so the constellation row appears or disappears at once.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.CompoundButton;

final class ConstellationCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ConstellationFragment owner;

	ConstellationCheckedListener(ConstellationFragment owner) {
		this.owner = owner;
	}
	
	public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		this.owner.prefs.setPrefConstellationSwitch(isChecked);
		com.umeng.a.a.a(this.owner.getActivity(), "zq00035", "isOpen: " + isChecked);
		this.owner.updateVisibility(this.owner.view);
	}
}
