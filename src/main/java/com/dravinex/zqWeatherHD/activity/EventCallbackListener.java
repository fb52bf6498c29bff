/*
 * Dispatches on the result string. "Levelup", with exact case, shows a TipDialog in mode 0 and
 * refreshes the level and growth views. "Warning", in any case, hides the current page's warning
 * view and saves the change. Any other string is ignored, and a null string throws on the first
 * equals call.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqUtil.storage.WeatherSaver;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.aqi.ResultCallback;
import com.dravinex.zqWeatherHD.aqi.TipDialog;

final class EventCallbackListener
     implements ResultCallback   {

    public final void onResult(String s) {
        if (s.equals("Levelup")) {
            TipDialog tipdialog = new TipDialog(activity);
            tipdialog.setMode(0);
            tipdialog.show();
            activity.updateLevelView();
            MainActivity.refreshGrowthView(activity, activity.mainView);
        } else {
            if (s.equalsIgnoreCase("Warning")) {
                WeatherData weatherdata = activity.appConfig.getCurrentWeatherData();
                // Copies the warning's date into notShowWarningMs, and WeatherSaver.save then
                // stores the changed data under its cityId.
                weatherdata.notShowWarningMs = weatherdata.getWarningDate();
                activity.pageViews.get(activity.currentPage).findViewById(R.id.warning).setVisibility(View.GONE);
                WeatherSaver.save(activity, weatherdata.cityId, weatherdata);
            }
        }
    }

    final MainActivity activity;

    EventCallbackListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
