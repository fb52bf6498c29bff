/*
 * Animates an indoor temperature label by posting itself on the label every 10 ms. Each run moves
 * a counter two degrees from zero toward WeatherData.sensorTemp, and the count ends on the exact
 * value. The counter starts at zero only in the constructor, so each new count needs a new
 * instance; a zero reading shows 0 at once.
 */
package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqUtil.view.FontText;
import com.dravinex.zqWeatherHD.WeatherData;

// Counts the shown value in steps of two toward the sensor temperature
final class SensorTempCounter implements java.lang.Runnable {

    SensorTempCounter(WeatherPageChangeListener weatherpagechangelistener, FontText fonttext) {
        pageListener = weatherpagechangelistener;
        text = fonttext;
        current = 0;
    }

    @Override
    public final void run() {
        if (WeatherData.sensorTemp > 0) {
            // Steps of two from 0; the count ends on the target itself, e.g. 5 shows 2, 4, 5.
            if (current + 1 >= WeatherData.sensorTemp) {
                text.setText((new StringBuilder()).append(WeatherData.sensorTemp).toString());
                // Removing callbacks drops any run of this instance still queued on the label.
                text.removeCallbacks(this);
            } else {
                current = 2 + current;
                text.setText((new StringBuilder()).append(current).toString());
                text.postDelayed(this, 10L);
            }
        } else if (WeatherData.sensorTemp < 0) {
            // Negative readings mirror the positive case, e.g. -5 shows -2, -4, -5.
            if (current - 1 <= WeatherData.sensorTemp) {
                text.setText((new StringBuilder()).append(WeatherData.sensorTemp).toString());
                text.removeCallbacks(this);
            } else {
                current = current - 2;
                text.setText((new StringBuilder()).append(current).toString());
                text.postDelayed(this, 10L);
            }
        } else {
            text.setText("0");
        }
    }

    final FontText text;
    int current;
    final  WeatherPageChangeListener pageListener;
}
