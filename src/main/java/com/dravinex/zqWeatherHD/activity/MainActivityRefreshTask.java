/*
 * Runnable that calls the static MainActivity.refreshPages with the activity given at
 * construction.
 */
package com.dravinex.zqWeatherHD.activity;

final class MainActivityRefreshTask implements Runnable {

	MainActivityRefreshTask(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void run() {
		MainActivity.refreshPages(activity);
	}

	final MainActivity activity;
}
