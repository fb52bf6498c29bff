/*
 * Reacts to connectivity change broadcasts. When connectivity is present and the current city's
 * data is at least DATA_EXPIRED_MS old, it starts a weather refresh. With no current data, or when
 * the connection is lost, it only logs.
 */
package com.dravinex.zqWeatherHD.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default of false means a broadcast without this extra is treated as connected.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (noConnectivity) {
            Log.i("NetworkReceiver", "netWork has lost");
        } else {
            Log.i("NetworkReceiver", "netWork has connected");
            WeatherData wd = AppConfig.getInstance().getCurrentWeatherData();
            if (wd != null) {
                long age = System.currentTimeMillis() - wd.updateDate;
                if (age >= WeatherData.DATA_EXPIRED_MS) {
                    WeatherUpdater.getInstance().startUpdate();
                }
            }
        }
    }
}
