/*
 * Callback with one String result; LevelUpDialog passes "Levelup".
 */
package com.dravinex.zqWeatherHD.aqi;

public abstract interface ResultCallback {

    public abstract void onResult(String result);

}
