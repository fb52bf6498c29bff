/*
 * Stateless Runnable that shows the share-done toast each time it runs, so one instance can be
 * reused.
 */
package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class ShareDoneToastRunnable
     implements Runnable {

    public final void run() {
        // Uses the application context, so the toast holds no reference to an activity.
        ToastUtil.makeText(App.getContext(), R.string.share_done).show();
    }
}
