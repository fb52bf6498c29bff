/*
 * Gives press feedback by dimming a separate shade image, not the touched view, while a finger is
 * down, and restoring it when the touch ends or leaves. The listener never consumes an event.
 */
package com.dravinex.zqWeatherHD.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dravinex.zqWeatherHD.R;

final class TouchAlphaListener implements View.OnTouchListener {
    final MainActivity activity;

    TouchAlphaListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The rect is in screen coordinates and is taken from the touched view, not from the
        // shade.
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        switch (action) {
            // Down sets the shade to 128 of 255, about half opacity, and returns false so clicks
            // still arrive.
            case MotionEvent.ACTION_DOWN:
                ((ImageView) activity.findViewById(R.id.slide_shade)).getDrawable().setAlpha(128);
                return false;
            // A move stays dimmed while inside the view's screen bounds; raw coordinates match
            // that rect.
            case MotionEvent.ACTION_MOVE:
                if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return false;
                }
                // Leaving the rect breaks out of the switch to restore full alpha.
                break;
            // Release and cancel restore full alpha.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            // Other actions, such as extra pointers, leave the alpha unchanged.
            default:
                return false;
        }
        ((ImageView) activity.findViewById(R.id.slide_shade)).getDrawable().setAlpha(255);
        return false;
    }
}
