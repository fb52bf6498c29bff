/*
 * Resizes the day wheel whenever the month wheel moves, using the same long- and short-month lists
 * as DatePickerDialog; only February looks at the year wheel.
 */
package com.dravinex.zqWeatherHD.aqi;

import com.dravinex.zqUtil.view.wheel.NumberRangeAdapter;
import com.dravinex.zqUtil.view.wheel.WheelChangeListener;

import java.util.List;

final class MonthChangeListener implements WheelChangeListener {
    final DatePickerDialog dialog;
    final List longMonths;
    final List shortMonths;

    MonthChangeListener(DatePickerDialog dialog, List longMonths, List shortMonths) {
        super();
        this.dialog = dialog;
        this.longMonths = longMonths;
        this.shortMonths = shortMonths;
    }

    @Override
    public final void onItemChanged(int position) {
        // position is the zero-based month item: 0 becomes "1" and matches January in the long
        // list. Position 1, February, falls to the leap test, where year item 124 (2024) gives 29
        // days and item 123 (2023) gives 28.
        if(this.longMonths.contains(String.valueOf(position + 1))) {
            this.dialog.dayWheel.setAdapter(new NumberRangeAdapter(1, 31));
        }
        else if(this.shortMonths.contains(String.valueOf(position + 1))) {
            this.dialog.dayWheel.setAdapter(new NumberRangeAdapter(1, 30));
        }
        else if((this.dialog.yearWheel.getCurrentItem() + 1900) % 4 == 0 && (this.dialog.yearWheel.getCurrentItem() + 1900) % 100 != 0 || (this.dialog.yearWheel.getCurrentItem() + 1900) % 400 == 0) {
            this.dialog.dayWheel.setAdapter(new NumberRangeAdapter(1, 29));
        }
        else {
            this.dialog.dayWheel.setAdapter(new NumberRangeAdapter(1, 28));
        }
    }
}
