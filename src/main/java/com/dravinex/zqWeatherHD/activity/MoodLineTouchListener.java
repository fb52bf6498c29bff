/*
 * Dims the share button's text while a finger is down on the watched view. Full opacity returns on
 * release, on cancel, or when the finger moves outside the view's visible bounds.
 */
package com.dravinex.zqWeatherHD.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class MoodLineTouchListener implements android.view.View.OnTouchListener {

    MoodLineTouchListener(MoodLineActivity moodlineactivity) {
        activity = moodlineactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        int i = motionevent.getAction();
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                activity.shareButton.setTextColor(0x55232220);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.shareButton.setTextColor(0xff232220);
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-relative, the same frame as the global visible rect.
                if (rect.contains((int) motionevent.getRawX(), (int) motionevent.getRawY())) {
                    break;
                }
                activity.shareButton.setTextColor(0xff232220);
                break;
        }
        // Returning false leaves the event to the view's own click handling.
        return false;
    }

    final  MoodLineActivity activity;
}
