package com.dravinex.zqWeatherHD.activity;

/**
 * Selects the captured city name once the callback reports it is done.
 */
final class CityCallbackListener
     implements com.dravinex.zqWeatherHD.aqi.CompletionCallback {

    public final void onDone() {
        activity.selectCity(name);
    }

    final String name;
    final MainActivity activity;

    CityCallbackListener(MainActivity mainactivity, String s) {
        super();
        activity = mainactivity;
        name = s;
    }
}
