/*
 * Lets the user pick a date on three wheels. A caller sets a starting date with setDate and a
 * listener, then shows the dialog. onCreate builds the wheels and sizes the day wheel for the
 * start month and year. It then adds year, month and day change listeners that resize or clamp the
 * day wheel as the other wheels move. The OK button turns the wheel positions back into a calendar
 * date for the listener, and cancel just dismisses.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dravinex.zqUtil.view.wheel.NumberRangeAdapter;
import com.dravinex.zqUtil.view.wheel.WheelChangeListener;
import com.dravinex.zqUtil.view.wheel.WheelView;
import com.dravinex.zqWeatherHD.R;

import java.util.Arrays;
import java.util.List;

public final class DatePickerDialog extends Dialog implements View.OnClickListener {
    /**
     * Used without a null check when OK is tapped, so setListener must be called before that.
     */
    private DateSetListener listener = null;
    WheelView monthWheel = null;
    WheelView yearWheel = null;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    WheelView dayWheel = null;
    private WindowManager.LayoutParams layoutParams = null;

    public DatePickerDialog(Context ctx) {
        super(ctx, R.style.zq_dialog);
        this.layoutParams = this.getWindow().getAttributes();
        this.layoutParams.gravity = Gravity.CENTER;
        Window window = this.getWindow();
        if(Build.VERSION.SDK_INT >= 14) {
            this.getWindow().setWindowAnimations(R.style.DialogAnimationV14);
        }
        else {
            window.setWindowAnimations(R.style.DialogAnimation);
        }
    }

    /**
     * onCreate reads these values once, so this call must come before the first show. The month is
     * a zero-based wheel index while the day is 1-based: setDate(2000, 1, 29) selects February and
     * day item 28, and the year maps to item year - 1900.
     */
    public final void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public final void setListener(DateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        event.getAction();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.birthday_sure: {
                // Wheels are zero-based; convert to calendar year and 1-based month/day
                int year = this.yearWheel.getCurrentItem() + 1900;
                int month = this.monthWheel.getCurrentItem() + 1;
                int day = this.dayWheel.getCurrentItem() + 1;
                // Month and day here are 1-based, unlike the month given to setDate; wheel items
                // 100, 1 and 28 arrive as 2000, 2 and 29.
                this.listener.onDateSet(year, month, day);
                this.dismiss();
                break;
            }
            case R.id.birthday_cancel: {
                this.dismiss();
                break;
            }
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        int isLeapYear;
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_date_picker);
        this.findViewById(R.id.birthday_sure).setOnClickListener(this);
        this.findViewById(R.id.birthday_cancel).setOnClickListener(this);
        // Month numbers are kept as strings because every lookup compares against
        // String.valueOf(month + 1). February is in neither list and falls through to the
        // leap-year rule.
        String[] longMonthArray = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] shortMonthArray = new String[]{"4", "6", "9", "11"};
        List longMonths = Arrays.asList(longMonthArray);
        List shortMonths = Arrays.asList(shortMonthArray);
        this.yearWheel = this.findViewById(R.id.yearId);
        this.monthWheel = this.findViewById(R.id.monthId);
        this.dayWheel = this.findViewById(R.id.dayId);
        this.yearWheel.d();
        this.monthWheel.d();
        this.dayWheel.d();
        this.yearWheel.setLabel("年");
        this.monthWheel.setLabel("月");
        this.dayWheel.setLabel("日");
        this.yearWheel.g();
        this.monthWheel.g();
        this.dayWheel.g();
        this.yearWheel.setValueColor(0xFF3D88AF);
        this.monthWheel.setValueColor(0xFF3D88AF);
        this.dayWheel.setValueColor(0xFF3D88AF);
        this.yearWheel.f();
        this.monthWheel.f();
        this.dayWheel.f();
        this.yearWheel.b();
        this.monthWheel.b();
        this.dayWheel.b();
        this.yearWheel.c();
        this.monthWheel.c();
        this.dayWheel.c();
        this.yearWheel.setAdapter(new NumberRangeAdapter(1900, 2036));
        this.yearWheel.setValueColor(0xFF27ABC5);
        // Year 2000 becomes item 100, the same offset onClick adds back.
        this.yearWheel.setCurrentItem(this.year - 1900);
        this.monthWheel.setAdapter(new NumberRangeAdapter(1, 12));
        this.monthWheel.setValueColor(0xFF27ABC5);
        this.monthWheel.setCurrentItem(this.month);
        // Day range depends on the month length and, for February, on leap years
        if(longMonths.contains(String.valueOf(this.month + 1))) {
            this.dayWheel.setAdapter(new NumberRangeAdapter(1, 31));
        }
        else if(shortMonths.contains(String.valueOf(this.month + 1))) {
            this.dayWheel.setAdapter(new NumberRangeAdapter(1, 30));
        }
        else {
            // Gregorian rule: 2024 and 2000 are leap years and get 29 days, while 1900 and 2023
            // are not and get 28.
            if(this.year % 4 == 0 && this.year % 100 != 0 || this.year % 400 == 0) {
                isLeapYear = 1;
            }
            else {
                isLeapYear = 0;
            }

            if(isLeapYear != 0) {
                this.dayWheel.setAdapter(new NumberRangeAdapter(1, 29));
            }
            else {
                this.dayWheel.setAdapter(new NumberRangeAdapter(1, 28));
            }
        }

        this.dayWheel.setValueColor(0xFF27ABC5);
        // The day is 1-based, so day 1 is item 0.
        this.dayWheel.setCurrentItem(this.day - 1);
        // The year and month listeners share the two month lists built above, so the day ranges
        // they set match the ones chosen here.
        WheelChangeListener yearListener = new YearChangeListener(this, longMonths, shortMonths);
        WheelChangeListener monthListener = new MonthChangeListener(this, longMonths, shortMonths);
        WheelChangeListener dayListener = new DayChangeListener(this);
        this.yearWheel.addChangeListener(yearListener);
        this.monthWheel.addChangeListener(monthListener);
        this.dayWheel.addChangeListener(dayListener);
    }

    @Override
    public final void show() {
        super.show();
    }
}
