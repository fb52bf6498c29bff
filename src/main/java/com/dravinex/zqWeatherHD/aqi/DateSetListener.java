/*
 * Receives the date picked in DatePickerDialog as full year, 1-based month and day.
 */
package com.dravinex.zqWeatherHD.aqi;

public abstract interface DateSetListener {

    public abstract void onDateSet(int year, int month, int day);
}
