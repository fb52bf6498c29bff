/*
 * Shows the picture download failure message as a long toast built on the application context; the
 * PicDownloadTask is only stored.
 */
package com.dravinex.zqWeatherHD.activity;

import android.widget.Toast;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

final class ToastRunnable implements Runnable {

	final PicDownloadTask task;

	ToastRunnable(PicDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(App.getContext().getApplicationContext(), R.string.msg_pic_download_failed, Toast.LENGTH_LONG).show();
	}
}
