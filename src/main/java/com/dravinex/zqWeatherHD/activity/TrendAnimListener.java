/*
 * Drives the current page's detail_treed TrendView around an animation. At the start the chart
 * gets a placeholder. At the end the content view is shown and its scrolling-back flag cleared,
 * and if the current city has data, the chart receives its temperatures.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

import com.dravinex.zqUtil.view.MainScrollView;
import com.dravinex.zqUtil.view.TrendView;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;

final class TrendAnimListener
     implements android.view.animation.Animation.AnimationListener {

    public final void onAnimationEnd(Animation animation) {
        contentView.setVisibility(View.VISIBLE);
        ((MainScrollView)contentView).setScrollingBack(false);
        WeatherData weatherdata = (WeatherData)activity.appConfig.cityList.get(activity.currentPage);
        if (weatherdata.hasData) {
            // Layout of the 14 values: maxima of entries 0 to 6 go in slots 0 to 6 and minima in
            // slots 7 to 13, so entry 2's minimum lands in slot 9.
            float temps[] = new float[14];
            for (int i = 0; i < 7; i++) {
                WeatherData.Weather weather = weatherdata.getWeather(i);
                temps[i] = weather.getMaxTemperature();
                temps[i + 7] = weather.getMinTemperature();
            }

            ((TrendView)activity.pageViews.get(activity.currentPage).findViewById(R.id.detail_treed)).setData(temps);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        ((TrendView)activity.pageViews.get(activity.currentPage).findViewById(R.id.detail_treed)).setPlaceholder();
    }

    final View contentView;
    final MainActivity activity;

    TrendAnimListener(MainActivity mainactivity, View contentView) {
        super();
        activity = mainactivity;
        this.contentView = contentView;
    }
}
