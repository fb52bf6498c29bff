/*
 * Handles removal of a row from the city list by deleting the city from the config and then
 * resyncing the list adapter, the checked ids, the search grid and the pager.
 */
package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.view.dslv.RemoveListener;
import com.dravinex.zqWeatherHD.WeatherData;

final class DragSortRemoveListener implements RemoveListener {
    final MainActivity activity;

    DragSortRemoveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void remove(int which) {
        // The last remaining city can never be removed; with one city the call does nothing.
        if (activity.appConfig.cityList.size() > 1) {
            LogUtils.verbose("MainActivity", "remove which:" + which);
            // The city id is read from cityItems at the removed row.
            activity.appConfig.deleteCity(((WeatherData) activity.cityItems.get(which)).cityId);
            activity.cityAdapter.setItems(activity.cityItems);
            activity.cityIdAdapter.setCheckedIds(activity.appConfig.getCityIds());
            activity.refreshSearchGrid(activity.searchGrid);
            activity.removeCityPage(which);
        }
    }
}
