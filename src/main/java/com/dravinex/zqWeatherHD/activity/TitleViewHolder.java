/*
 * Caches the header title view of one mood section for MoodLineAdapter.getHeaderView.
 */
package com.dravinex.zqWeatherHD.activity;

import android.widget.TextView;

final class TitleViewHolder {

    TitleViewHolder(MoodLineAdapter moodlineadapter) {
        outer = moodlineadapter;
    }

    TextView title;
    final  MoodLineAdapter outer;
}
