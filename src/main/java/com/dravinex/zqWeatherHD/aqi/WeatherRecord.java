package com.dravinex.zqWeatherHD.aqi;

/**
 * minValue starts at Integer.MAX_VALUE, so no int compares larger than it.
 */
public final class WeatherRecord {
    final AqiDialog parent;
    String label;
    int lastIndex, minValue, selectedIndex;

    public WeatherRecord(AqiDialog dialog) {
        super();
        this.parent = dialog;
        this.label = "--";
        this.lastIndex = -1;
        this.selectedIndex = -1;
        this.minValue = 0x7FFFFFFF;
    }
}
