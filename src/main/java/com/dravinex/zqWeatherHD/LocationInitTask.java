/*
 * Creates the location client on the App and passes it a string. It registers a
 * BaiduLocationListener and applies an option object set with "all" and "gcj02". It then runs the
 * client calls in a fixed order and logs a debug line when the check at the end fails.
 */
package com.dravinex.zqWeatherHD;

import com.dravinex.zqUtil.logging.LogUtils;

final class LocationInitTask implements Runnable {
    
    final App app;
    final Object lock;

    LocationInitTask(App app, Object lock) {
        this.app = app;
        this.lock = lock;
    }

    @Override
    public final void run() {
        app.locationClient = new com.baidu.location.g(app);
        app.locationClient.a("YOUR_BAIDU_LOCATION_AK");
        // The caller's lock is handed to the listener only; this task never synchronizes on it.
        BaiduLocationListener listener = new BaiduLocationListener(lock);
        app.locationClient.b(listener);
        // Location options, coordinates in gcj02
        com.baidu.location.l option = new com.baidu.location.l();
        option.a();
        option.b("all");
        option.a("gcj02");
        option.b();
        option.f();
        option.d();
        option.c();
        option.e();
        app.locationClient.a(option);
        app.locationClient.d();
        if (app.locationClient != null && app.locationClient.c()) {
            app.locationClient.b();
        } else {
            LogUtils.debug("LocSDK3", "locClient is null or not started");
        }
    }
}
