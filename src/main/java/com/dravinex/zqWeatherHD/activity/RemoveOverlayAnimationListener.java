/*
 * Tears down the activity's overlay view when its exit animation ends: the view is removed from
 * the container, overlayAnimating is cleared, and the reference is dropped.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dravinex.zqWeatherHD.R;

final class RemoveOverlayAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    RemoveOverlayAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ((RelativeLayout) activity.findViewById(R.id.container)).removeView(activity.overlayView);
        activity.overlayAnimating = false;
        activity.overlayView = null;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Do nothing
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Do nothing
    }
}
