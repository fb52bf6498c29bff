package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

final class HideOnAnimEndListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener {

    public final void onAnimationEnd(Animation animation) {
        // Visibility 8 is View.GONE, so the panel also gives up its layout space.
        activity.contentPanel.setVisibility(8);
    }

    final MainActivity activity;

    HideOnAnimEndListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
