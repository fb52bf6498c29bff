/*
 * Main-thread task queued by WeatherUpdater.postToast. It shows its message as a short ToastUtil
 * toast only if MainActivity is resumed when it runs; otherwise the message is dropped.
 */
package com.dravinex.zqWeatherHD;

import android.widget.Toast;

import com.dravinex.zqWeatherHD.activity.MainActivity;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class ToastRunnable implements Runnable {
	final String message;
	final WeatherUpdater updater;

	ToastRunnable(WeatherUpdater updater, String message) {
		this.updater = updater;
		this.message = message;
	}

	@Override
	public final void run() {
		if (MainActivity.isResumed) {
			ToastUtil.makeText(App.getContext(), this.message, Toast.LENGTH_SHORT).show();
		}
	}
}
