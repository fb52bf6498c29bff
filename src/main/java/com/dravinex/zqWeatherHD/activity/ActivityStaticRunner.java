package com.dravinex.zqWeatherHD.activity;

/**
 * Runnable that calls the static MainActivity.refreshAfterReturn when run.
 */
final class ActivityStaticRunner implements Runnable {

	ActivityStaticRunner(GrowUpActionListener l) {
		parent = l;
	}

	@Override
	public final void run() {
		MainActivity.refreshAfterReturn();
	}

	final GrowUpActionListener parent;
}
