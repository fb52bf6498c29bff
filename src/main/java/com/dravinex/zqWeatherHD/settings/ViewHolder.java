/*
 * Holds a festival row's two TextViews for FestivalAdapter's view reuse.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.TextView;

final class ViewHolder {
    TextView dateText;
    TextView nameText;
}
