/*
 * Forwards every click on the view it is attached to straight to the activity's handleActionClick,
 * whichever view fired.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.handleActionClick();
    }
}
