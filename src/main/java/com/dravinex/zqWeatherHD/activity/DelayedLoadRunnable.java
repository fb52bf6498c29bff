/*
 * Each run hands straight to the activity's loadDelayedData, so whoever posts this runnable
 * decides when that loading happens.
 */
package com.dravinex.zqWeatherHD.activity;

final class DelayedLoadRunnable
     implements Runnable {

    public final void run() {
        activity.loadDelayedData();
    }

    final MainActivity activity;

    DelayedLoadRunnable(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
