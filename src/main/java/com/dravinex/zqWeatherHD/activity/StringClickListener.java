/*
 * Binds a fixed string to a click so that handleTextClick receives it; the clicked view itself is
 * ignored.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

final class StringClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String text;

    StringClickListener(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        activity.handleTextClick(text);
    }
}
