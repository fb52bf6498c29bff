/*
 * Animation listener for MainActivity that acts only at the end, since start and repeat are empty.
 * The end work never looks at the animation passed in, so it is the same whichever animation the
 * listener is attached to.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

import com.dravinex.zqWeatherHD.AppConfig;

/**
 * Ends a guide animation and records both the pull-down and slide-up guides as shown.
 */
final class PullGuideShownAnimationListener implements Animation.AnimationListener {

    /**
     * Target whose animating flag is reset at the end.
     */
    final MainActivity activity;

    PullGuideShownAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Cleared first so a new animation can start.
        activity.animating = false;
        AppConfig.getInstance().markGuidePulldown();
        AppConfig.getInstance().markGuideSlideup();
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
