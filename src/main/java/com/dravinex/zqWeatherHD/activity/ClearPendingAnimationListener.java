/*
 * Animation listener whose end callback clears the activity's overlayAnimating flag and then calls
 * markBehindGuideSlideleft on the shared AppConfig; the start and repeat callbacks do nothing.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

import com.dravinex.zqWeatherHD.AppConfig;

final class ClearPendingAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ClearPendingAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.overlayAnimating = false;
        AppConfig.getInstance().markBehindGuideSlideleft();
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
