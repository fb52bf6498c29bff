/*
 * Calls start() on the guide activity's aqiView, reached through the listener's activity field,
 * when the posted delay ends.
 */
package com.dravinex.zqWeatherHD.activity;

final class GuidePageDelayRunnable implements Runnable {

	final GuidePageChangeListener listener;

	GuidePageDelayRunnable(GuidePageChangeListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.activity.aqiView.start();
	}

}
