/*
 * Keeps MainActivity in step with its weather ViewPager through the shared currentPage and
 * selectedPage fields. onPageSelected records the new page and sets its city at once. When
 * scrolling stops, onPageScrollStateChanged moves currentPage to that page, restarts the
 * background and star animations and starts the indoor-temperature count. onPageScrolled fades
 * page content and switches the background to the incoming page's weather colour.
 */
package com.dravinex.zqWeatherHD.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.view.FontText;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;

public final class WeatherPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    public WeatherPageChangeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        LogUtils.verbose("MyPageChangeListener", "onPageScrollStateChanged arg0:" + state);
        // Page-dependent work waits until scrolling has settled.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // currentPage still names the page being left, so the steps below run once per real
            // page change and are skipped when a swipe settles back on the same page.
            if (activity.currentPage != activity.selectedPage) {
                // The page being left shows -- again, so a later return to it starts from a blank
                // label.
                if (((WeatherData) activity.appConfig.cityList.get(activity.currentPage)).isAutoLocate() && WeatherData.hasSensor) {
                    FontText fonttext = (FontText) activity.pageViews.get(activity.currentPage)
                            .findViewById(R.id.indoor_value_for_weather_detail);
                    fonttext.setVisibility(View.VISIBLE);
                    fonttext.setText("--");
                }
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
                // The count runs only for an auto-located city with data on a device with a
                // sensor; otherwise the label keeps its existing text.
                if (weatherdata.hasData && weatherdata.isAutoLocate() && WeatherData.hasSensor) {
                    indoorText.post(new SensorTempCounter(this, indoorText));
                    textview.setText(R.string.indoor_temp_label);
                }
            }
            // Full opacity is restored whenever scrolling stops, with or without a page change.
            activity.fadeAnimation.setAlpha(1.0F);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float alpha = 0.0F;
        if (position == activity.currentPage) {
            // Dragging forward fades the current page 1.5 times as fast as the offset, fully
            // transparent from two thirds of the way; e.g. offset 0.4 gives alpha 0.4.
            alpha = Math.max(1.0F - positionOffset * 1.5F, 0.0F);
            // The background takes the next page's colour while dragging forward; the last page
            // has no next page and keeps its colour.
            if (position + 1 < activity.appConfig.cityList.size()) {
                int color = ((WeatherData) activity.appConfig.cityList.get(position + 1)).getWeatherBgColor(
                        ((WeatherData) activity.appConfig.cityList.get(position + 1)).getTodayIndex());
                if (activity.bgColor != color) {
                    activity.bgColor = color;
                    activity.findViewById(R.id.weather_bg_view).setBackgroundColor(activity.bgColor);
                }
            }
        } else if (position < activity.currentPage) {
            // Swiping back, position is the page on the left, so 1 - offset plays the role of the
            // offset and the colour comes from that page.
            alpha = Math.max(1.0F - (1.0F - positionOffset) * 1.5F, 0.0F);
            int color = ((WeatherData) activity.appConfig.cityList.get(position)).getWeatherBgColor(
                    ((WeatherData) activity.appConfig.cityList.get(position)).getTodayIndex());
            if (activity.bgColor != color) {
                activity.bgColor = color;
                activity.findViewById(R.id.weather_bg_view).setBackgroundColor(activity.bgColor);
            }
        }
        // Values above 0.95 snap to 1, so a nearly settled page is drawn fully opaque; e.g. offset
        // 0.02 gives 0.97 and then 1.
        if (alpha > 0.95F) {
            alpha = 1.0F;
        }
        activity.fadeAnimation.setAlpha(alpha);
    }

    @Override
    public final void onPageSelected(int position) {
        LogUtils.verbose("MyPageChangeListener", "onPageSelected arg0:" + position);
        // Only an actual change updates selectedPage and calls setCity, so reselecting the same
        // page does nothing.
        if (activity.selectedPage != position) {
            activity.selectedPage = position;
            activity.appConfig.setCity(((WeatherData) activity.appConfig.cityList.get(activity.selectedPage)).cityId);
        }
    }

    final  MainActivity activity;
}
