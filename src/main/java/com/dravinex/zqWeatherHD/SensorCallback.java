/*
 * Receives WeatherSensor's outcome: a success flag plus the temperature and humidity values it
 * holds.
 */
package com.dravinex.zqWeatherHD;

public interface SensorCallback {
    public void onResult(boolean succeed, Float temp, Float humidity);
}
