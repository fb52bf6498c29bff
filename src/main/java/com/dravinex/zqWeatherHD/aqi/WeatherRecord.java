package com.dravinex.zqWeatherHD.aqi;

/**
 * trend starts at Integer.MAX_VALUE, so no int compares larger than it.
 */
public final class WeatherRecord {
    final AqiDialog parent;
    String label;
    int aqi, trend, rank;

    public WeatherRecord(AqiDialog dialog) {
        super();
        this.parent = dialog;
        this.label = "--";
        this.aqi = -1;
        this.rank = -1;
        this.trend = Integer.MAX_VALUE;
    }
}
