/*
 * Runnable that calls refreshViews on the MainActivity given at construction.
 */
package com.dravinex.zqWeatherHD.activity;

final class MainActivityUpdateTask implements Runnable {

	MainActivityUpdateTask(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void run() {
		activity.refreshViews();
	}

	final MainActivity activity;
}
