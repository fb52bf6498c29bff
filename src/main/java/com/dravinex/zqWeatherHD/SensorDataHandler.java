package com.dravinex.zqWeatherHD;

/**
 * Stores sensor readings, rounded to whole numbers, in WeatherData's static fields.
 */
final class SensorDataHandler implements SensorCallback {

    final App app;
    
    SensorDataHandler(App app) {
        this.app = app;
    }
    
    @Override
    public final void onResult(boolean success, Float temp, Float humidity) {
        // temp and humidity are only unboxed on success. A failure keeps the old values but clears
        // hasSensor.
        if (success) {
            WeatherData.hasSensor = true;
            // Math.round on a float gives an int; e.g. 23.5 becomes 24.
            WeatherData.sensorTemp = Math.round(temp.floatValue());
            WeatherData.sensorHumidity = Math.round(humidity.floatValue());
        } else {
            WeatherData.hasSensor = false;
        }
    }
}
