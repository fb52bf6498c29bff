package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimEndListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener {

    public final void onAnimationEnd(Animation animation) {
        // GONE, so the panel also gives up its layout space.
        activity.contentPanel.setVisibility(View.GONE);
    }

    final MainActivity activity;

    HideOnAnimEndListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
