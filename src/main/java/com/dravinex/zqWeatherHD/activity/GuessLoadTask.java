/*
 * Downloads the xml for the question at questionOrder[position] in the background, then clears the
 * downloading flag, releases the shared progress dialog, and shows the next question only on
 * success.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;

final class GuessLoadTask extends AsyncTask<Integer, Integer, Boolean> {

	final GuessActivity activity;

	GuessLoadTask(GuessActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(Integer... params) {
		return this.activity.downloadFile(this.activity.questionOrder.get(params[0]), "xml");
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		GuessActivity.isDownloading = false;
		if (GuessActivity.progressDialog != null) {
			GuessActivity.progressDialog.dismiss();
			GuessActivity.releaseProgressDialog();
		}

		if (result) {
			this.activity.nextQuestion();
		}
	}

}
