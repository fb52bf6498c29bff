/*
 * Ends the game when the attached dialog is cancelled, returning RESULT_OK with the combo count
 * under question_num and the flower count under flower_num, then finishing GuessActivity.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class GuessExitListener implements DialogInterface.OnCancelListener {

	final GuessActivity activity;

	GuessExitListener(GuessActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		final Intent result = new Intent();
		result.putExtra("question_num", this.activity.combo);
		result.putExtra("flower_num", this.activity.flowerNum);
		this.activity.setResult(Activity.RESULT_OK, result);
		this.activity.finish();
	}

}
