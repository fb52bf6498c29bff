package com.dravinex.zqWeatherHD.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.view.FontText;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;

/**
 * Keeps the pager and the activity in step: background colour and fade while dragging, page state
 * once scrolling stops.
 */
public final class WeatherPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    public WeatherPageChangeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        LogUtils.verbose("MyPageChangeListener", "onPageScrollStateChanged arg0:" + i);
        // Page-dependent work waits until scrolling has settled.
        if (i == ViewPager.SCROLL_STATE_IDLE) {
            if (activity.currentPage != activity.selectedPage) {
                // Resets the indoor reading of the page being left to "--".
                if (((WeatherData) activity.appConfig.cityList.get(activity.currentPage)).isAutoLocate() && WeatherData.hasSensor) {
                    FontText fonttext = (FontText) activity.pageViews.get(activity.currentPage)
                            .findViewById(R.id.indoor_value_for_weather_detail);
                    fonttext.setVisibility(View.VISIBLE);
                    fonttext.setText("--");
                }
                // currentPage catches up to selectedPage only here, so the onPageScrolled calls
                // during the swipe still compare against the old page.
                activity.currentPage = activity.selectedPage;
                activity.updateCurrentPage();
                activity.findViewById(R.id.weather_anim_view).startAnimation(activity.bgAnimation);
                if (activity.hotStarMode) {
                    activity.resetHotStar();
                } else {
                    activity.findViewById(R.id.hot_drag_star).startAnimation(activity.hotStarAnimation);
                }
                WeatherData weatherdata = activity.appConfig.getCurrentWeatherData();
                FontText indoorText = (FontText) activity.pageViews.get(activity.selectedPage)
                        .findViewById(R.id.indoor_value_for_weather_detail);
                indoorText.setVisibility(View.VISIBLE);
                TextView textview = (TextView) activity.pageViews.get(activity.selectedPage)
                        .findViewById(R.id.indoor_textview);
                if (weatherdata.hasData && weatherdata.isAutoLocate() && WeatherData.hasSensor) {
                    // Counts the indoor value up from 0 toward the sensor temperature.
                    indoorText.post(new SensorTempCounter(this, indoorText));
                    textview.setText(R.string.indoor_temp_label);
                }
            }
            // Full opacity is restored whenever scrolling stops, even when the page did not
            // change.
            activity.fadeAnimation.setAlpha(1.0F);
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
        float f1 = 0.0F;
        if (i == activity.currentPage) {
            // The fade covers the first two thirds of a forward swipe: offset 0.4 gives alpha 0.4,
            // and an offset of 0.667 or more gives 0.
            f1 = Math.max(1.0F - f * 1.5F, 0.0F);
            // Shows the next city's colour ahead of time; there is none after the last page.
            if (i + 1 < activity.appConfig.cityList.size()) {
                int k = ((WeatherData) activity.appConfig.cityList.get(i + 1)).getWeatherBgColor(
                        ((WeatherData) activity.appConfig.cityList.get(i + 1)).getTodayIndex());
                if (activity.bgColor != k) {
                    activity.bgColor = k;
                    activity.findViewById(R.id.weather_bg_view).setBackgroundColor(activity.bgColor);
                }
            }
        } else if (i < activity.currentPage) {
            // Swiping back, i is the page on the left, so 1 - offset plays the role of the offset
            // and the colour comes from page i.
            f1 = Math.max(1.0F - (1.0F - f) * 1.5F, 0.0F);
            int l = ((WeatherData) activity.appConfig.cityList.get(i)).getWeatherBgColor(
                    ((WeatherData) activity.appConfig.cityList.get(i)).getTodayIndex());
            if (activity.bgColor != l) {
                activity.bgColor = l;
                activity.findViewById(R.id.weather_bg_view).setBackgroundColor(activity.bgColor);
            }
        }
        // Values above 0.95 snap to fully opaque.
        if (f1 > 0.95F) {
            f1 = 1.0F;
        }
        activity.fadeAnimation.setAlpha(f1);
    }

    @Override
    public final void onPageSelected(int i) {
        LogUtils.verbose("MyPageChangeListener", "onPageSelected arg0:" + i);
        // Only a real change switches the city manager's current city.
        if (activity.selectedPage != i) {
            activity.selectedPage = i;
            activity.appConfig.setCity(((WeatherData) activity.appConfig.cityList.get(activity.selectedPage)).cityId);
        }
    }

    final  MainActivity activity;
}
