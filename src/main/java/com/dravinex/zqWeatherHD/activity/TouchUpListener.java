/*
 * Calls MainActivity.onTouchReleased with the activity when a touch ends with ACTION_UP; a
 * cancelled gesture, which ends with ACTION_CANCEL, does not trigger it.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchUpListener
     implements android.view.View.OnTouchListener {

    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Returning true consumes every event, not only the release.
        if (motionevent.getAction() == MotionEvent.ACTION_UP)
            MainActivity.onTouchReleased(activity);
        return true;
    }

    final MainActivity activity;

    TouchUpListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
