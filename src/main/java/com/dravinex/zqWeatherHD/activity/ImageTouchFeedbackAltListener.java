/*
 * Gives an ImageView press feedback: its drawable is dimmed while a finger is down on it and
 * restored when the touch ends or leaves the view. The listener never consumes an event.
 */
package com.dravinex.zqWeatherHD.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ImageTouchFeedbackAltListener implements View.OnTouchListener {
    final MainActivity activity;

    ImageTouchFeedbackAltListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The visible rect is in screen coordinates, which is why the move test below uses raw
        // rather than view-local coordinates.
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        switch (action) {
            // Returning false keeps the click working.
            case MotionEvent.ACTION_DOWN:
                ((ImageView) v).getDrawable().setAlpha(85);
                return false;
            // A move inside the visible screen rect stays dimmed.
            case MotionEvent.ACTION_MOVE:
                if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return false;
                }
                // Moving outside the rect falls through to restore full alpha, so dragging off the
                // image undoes the dimmed look.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return false;
        }
        ((ImageView) v).getDrawable().setAlpha(255);
        return false;
    }
}
