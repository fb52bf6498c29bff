/*
 * On any click of its view, cancels the NumberTextDialog passed in, exactly as
 * GuessCancelButtonListener does; the GuessActivity is kept alongside it.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

final class GuessDialogCancelButtonListener implements View.OnClickListener {

	final GuessActivity activity;
	final NumberTextDialog dialog;

	GuessDialogCancelButtonListener(GuessActivity activity, NumberTextDialog dialog) {

		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.cancel();
	}

}
