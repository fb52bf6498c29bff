/*
 * Dialog cancel listener that cancels the AsyncTask it was built with, passing true so a running
 * background call may be interrupted, and then dismisses the dialog.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class RegisterCancelListener implements DialogInterface.OnCancelListener {

	final LoginActivity activity;
	final AsyncTask<String, Void, Integer> task;

	RegisterCancelListener(LoginActivity activity, AsyncTask<String, Void, Integer> task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling an AsyncTask skips onPostExecute, so the dialog has to be dismissed here.
		this.task.cancel(true);
		dialog.dismiss();
	}

}
