package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqUtil.view.FontText;
import com.dravinex.zqWeatherHD.WeatherData;

/**
 * Counts the shown value from 0 toward WeatherData.sensorTemp in steps of 2, reposting itself
 * every 10 ms, and ends on the reading itself.
 */
final class TempCountRunnable
     implements Runnable {

    public final void run() {
        if (WeatherData.sensorTemp > 0) {
            // Stops on the target when one more step would reach it. For sensorTemp 5 it shows 2,
            // then 4, then stops at 5.
            if (count + 1 >= WeatherData.sensorTemp) {
                textView.setText(String.valueOf(WeatherData.sensorTemp));
                textView.removeCallbacks(this);
            } else {
                count = count + 2;
                textView.setText(String.valueOf(count));
                textView.postDelayed(this, 10L);
            }
        } else
        if (WeatherData.sensorTemp < 0) {
            if (count - 1 <= WeatherData.sensorTemp) {
                textView.setText(String.valueOf(WeatherData.sensorTemp));
                textView.removeCallbacks(this);
            } else {
                count = count - 2;
                textView.setText(String.valueOf(count));
                textView.postDelayed(this, 10L);
            }
        } else
        {
            // Zero needs no counting, so it is shown at once.
            textView.setText("0");
        }
    }

    int count;
    final FontText textView;
    final MainActivity activity;

    TempCountRunnable(MainActivity mainactivity, FontText textView) {
        super();
        activity = mainactivity;
        this.textView = textView;
        count = 0;
    }
}
