/*
 * Calls the activity's refresh whenever it runs, so a handler or view can post the refresh for
 * later.
 */
package com.dravinex.zqWeatherHD.activity;

final class RefreshRunnable
     implements Runnable {

    public final void run() {
        activity.refresh();
    }

    final MainActivity activity;

    RefreshRunnable(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
