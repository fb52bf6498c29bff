/*
 * Keeps the target MainActivity and the AQI text together, so that the callback's onDone hands
 * that exact text to shareAqiText on the same screen.
 */
package com.dravinex.zqWeatherHD.activity;

/**
 * Offers the AQI text for sharing once the AQI dialog reports its picture saved.
 */
final class AqiShareTextListener
     implements com.dravinex.zqWeatherHD.aqi.CompletionCallback {

    public final void onDone() {
        activity.shareAqiText(text);
    }

    final String text;
    final MainActivity activity;

    AqiShareTextListener(MainActivity mainactivity, String s) {
        super();
        activity = mainactivity;
        text = s;
    }
}
