/*
 * Dims an ImageView's drawable while it is pressed and restores it on release, cancel or leaving
 * the view, returning false every time so normal click handling continues.
 */
package com.dravinex.zqWeatherHD.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ImageTouchFeedbackListener implements View.OnTouchListener {
    final MainActivity activity;

    ImageTouchFeedbackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // getGlobalVisibleRect yields screen coordinates, matching the raw event coordinates used
        // in the move check.
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        // Down sets alpha to 85 of 255, roughly a third; up, cancel and a move outside the rect
        // fall through to restore 255; other actions leave alpha alone.
        switch (action) {
            // Returning false keeps the view's click handling working.
            case MotionEvent.ACTION_DOWN:
                ((ImageView) v).getDrawable().setAlpha(85);
                return false;
            // A move inside the view's screen rect keeps it dimmed.
            case MotionEvent.ACTION_MOVE:
                if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return false;
                }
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
