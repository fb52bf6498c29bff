package com.dravinex.zqWeatherHD.activity;

import android.view.View;

/**
 * Forwards clicks to MainActivity.handleActionClick and keeps no state.
 */
final class ActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionClickListener(MainActivity active) {
        activity = active;
    }

    @Override
    public final void onClick(View v) {
        activity.handleActionClick();
    }
}
