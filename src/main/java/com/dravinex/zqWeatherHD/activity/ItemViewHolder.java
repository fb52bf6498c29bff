/*
 * Caches the title, background layout, feeling icon and badge views of one mood row, so
 * MoodLineAdapter.getView skips repeated findViewById lookups.
 */
package com.dravinex.zqWeatherHD.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ItemViewHolder {

    ItemViewHolder(MoodLineAdapter moodlineadapter) {
        outer = moodlineadapter;
    }

    TextView title;
    RelativeLayout layout;
    ImageView icon;
    ImageView badge;

    final  MoodLineAdapter outer;
}
