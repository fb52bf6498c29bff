/*
 * Extends SimpleAnimationListener and overrides only the end callback, where it writes false to
 * the activity's transitioning field, so the flag stays set while the animation runs.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

import com.dravinex.zqUtil.listener.SimpleAnimationListener;

/**
 * Clears the transitioning flag that the panel-open listeners set.
 */
final class ResetTransitioningAnimationListener extends SimpleAnimationListener {
    final MainActivity mActivity;

    ResetTransitioningAnimationListener(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        mActivity.transitioning = false;
    }
}
