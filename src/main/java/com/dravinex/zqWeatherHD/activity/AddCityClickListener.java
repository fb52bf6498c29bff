/*
 * Guards the add-city action by showing a limit toast when the city list is full and otherwise
 * opening the add-city screen.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class AddCityClickListener implements View.OnClickListener {
    final MainActivity activity;

    AddCityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nine is the cap: a size of 9 shows the toast, while any other size, such as 8, goes on
        // to showAddCity.
        if (activity.appConfig.cityList.size() == 9) {
            ToastUtil.makeText(activity, R.string.city_limit_error).show();
        } else {
            activity.showAddCity();
        }
    }
}
