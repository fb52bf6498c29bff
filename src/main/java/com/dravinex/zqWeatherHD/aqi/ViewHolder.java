/*
 * Holds the city, AQI, level, rank and trend views of one row, plus the owning AqiDialog.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    TextView cityView;
    TextView aqiView;
    TextView levelView;
    TextView rankView;
    ImageView trendIcon;
    final AqiDialog parent;

    public ViewHolder(AqiDialog dialog) {
        super();
        this.parent = dialog;
    }
}
