/*
 * Switches the main pager to a city tapped in the city list. It closes the slide panel and, when
 * that city is not already shown, updates both page indexes, the configured current city and the
 * pager.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.WeatherData;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    CityItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long duration) {
        // The list has a header row at position 0
        int which = position - 1;
        LogUtils.verbose("MainActivity", "onItemClick position:" + which);
        // Rejects the header row, where which is -1, and any row past the city list; position 3,
        // for example, maps to city index 2.
        if (which >= 0 && which < activity.appConfig.cityList.size()) {
            activity.slidePanel.closePanel();
            // Tapping the city already on screen only closes the panel.
            if (activity.currentPage != which) {
                activity.currentPage = which;
                activity.selectedPage = which;
                activity.appConfig.setCity(
                        ((WeatherData) activity.appConfig.cityList.get(activity.currentPage)).cityId);
                // Passing false jumps to the page without a smooth scroll.
                activity.viewPager.setCurrentItem(which, false);
                activity.updateCurrentPage();
            }
        }
    }
}
