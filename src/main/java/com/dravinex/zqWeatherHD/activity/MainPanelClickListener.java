/*
 * Forwards panel clicks to MainActivity.handlePanelClick, dropping them while the activity's busy
 * flag is set.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

final class MainPanelClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainPanelClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!this.activity.busy) {
			this.activity.handlePanelClick();
		}
	}

}
