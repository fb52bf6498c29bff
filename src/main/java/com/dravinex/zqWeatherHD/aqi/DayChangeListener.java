package com.dravinex.zqWeatherHD.aqi;

import com.dravinex.zqUtil.view.wheel.WheelChangeListener;

final class DayChangeListener implements WheelChangeListener {
    final DatePickerDialog dialog;

    DayChangeListener(DatePickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onItemChanged(int position) {
        // Keep the selected day within the range the day wheel currently offers
        int maxDay = (int)this.dialog.dayWheel.getCount();
        // With maxDay 30 and a selection plus one of 31, the selection moves to maxDay - 1 = 29.
        if(this.dialog.dayWheel.getCurrentItem() + 1 > maxDay) {
            this.dialog.dayWheel.setCurrentItem(maxDay - 1);
        }
    }
}
