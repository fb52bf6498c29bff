/*
 * Callback with a single no-argument method, onDone, that returns nothing.
 */
package com.dravinex.zqWeatherHD.aqi;

public interface CompletionCallback {

    void onDone();

}
