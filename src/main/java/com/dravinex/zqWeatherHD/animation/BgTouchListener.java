/*
 * Handles touches on the share touch view. A press swaps in the pressed image and a cancel
 * restores the normal one. A release calls the controller's onTouchUp when a listener is set,
 * restores the image and makes the view invisible; moves change nothing.
 */
package com.dravinex.zqWeatherHD.animation;

import android.view.MotionEvent;
import android.view.View;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;

final class BgTouchListener implements View.OnTouchListener {
    final AnimationController owner;
    BgTouchListener(AnimationController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                LogUtils.error("BgAnimation", "ACTION_DOWN");
                this.owner.touchView.setImageResource(R.drawable.share_touch_pressed);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                this.owner.touchView.setImageResource(R.drawable.share_touch_normal);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (this.owner.listener != null) {
                    this.owner.listener.onTouchUp();
                }
                this.owner.touchView.setImageResource(R.drawable.share_touch_normal);
                this.owner.touchView.setVisibility(View.INVISIBLE);
                break;
            }
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener,
        // which the ACTION_UP branch relies on.
        return true;
    }
}
