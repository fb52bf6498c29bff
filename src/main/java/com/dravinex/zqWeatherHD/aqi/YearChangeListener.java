/*
 * Resizes the day wheel when the year wheel moves; the current month decides the range, and the
 * new year matters only for February.
 */
package com.dravinex.zqWeatherHD.aqi;

import com.dravinex.zqUtil.view.wheel.NumberRangeAdapter;
import com.dravinex.zqUtil.view.wheel.WheelChangeListener;

import java.util.List;

final class YearChangeListener implements WheelChangeListener {
    final DatePickerDialog dialog;
    final List longMonths;
    final List shortMonths;

    YearChangeListener(DatePickerDialog dialog, List longMonths, List shortMonths) {
        super();
        this.dialog = dialog;
        this.longMonths = longMonths;
        this.shortMonths = shortMonths;
    }

    @Override
    public final void onItemChanged(int position) {
        // Wheel item 124 is 2024, so with February selected this leap year yields days 1 to 29,
        // while 2023 at item 123 yields 28.
        int year = position + 1900;
        // Month item 0 is checked as "1", so long and short months ignore the year.
        if(this.longMonths.contains(String.valueOf(this.dialog.monthWheel.getCurrentItem() + 1))) {
            this.dialog.dayWheel.setAdapter(new NumberRangeAdapter(1, 31));
        }
        else if(this.shortMonths.contains(String.valueOf(this.dialog.monthWheel.getCurrentItem() + 1))) {
            this.dialog.dayWheel.setAdapter(new NumberRangeAdapter(1, 30));
        }
        else if(year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            this.dialog.dayWheel.setAdapter(new NumberRangeAdapter(1, 29));
        }
        else {
            this.dialog.dayWheel.setAdapter(new NumberRangeAdapter(1, 28));
        }
    }
}
