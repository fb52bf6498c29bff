package com.dravinex.zqWeatherHD.activity;

/**
 * Runnable that calls the static MainActivity.uploadUserData when run.
 */
final class ActivityStaticRunner implements Runnable {

	ActivityStaticRunner(GrowUpActionListener l) {
		parent = l;
	}

	@Override
	public final void run() {
		MainActivity.uploadUserData();
	}

	final GrowUpActionListener parent;
}
