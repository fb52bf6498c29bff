package com.dravinex.zqWeatherHD.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Same press feedback as ImageTouchFeedbackListener: alpha 85 on press, and 255 on release,
 * cancel, or a move out of bounds.
 */
final class ImageTouchFeedbackAltListener implements View.OnTouchListener {
    final MainActivity activity;

    ImageTouchFeedbackAltListener(MainActivity activity2) {
        activity = activity2;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        switch (action) {
            // ACTION_DOWN. Returning false keeps the click working.
            case 0:
                ((ImageView) v).getDrawable().setAlpha(85);
                return false;
            // ACTION_MOVE inside the visible screen rect stays dimmed.
            case 2:
                if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return false;
                }
                break;
            case 1:
            case 3:
                break;
            default:
                return false;
        }
        ((ImageView) v).getDrawable().setAlpha(255);
        return false;
    }
}
