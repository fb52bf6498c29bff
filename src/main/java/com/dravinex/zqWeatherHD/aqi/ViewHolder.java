package com.dravinex.zqWeatherHD.aqi;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fields other than parent stay null until something assigns them.
 */
public final class ViewHolder {
    TextView titleView;
    TextView subtitleView;
    TextView valueView;
    TextView timeView;
    ImageView iconView;
    final AqiDialog parent;

    public ViewHolder(AqiDialog dialog) {
        super();
        this.parent = dialog;
    }
}
