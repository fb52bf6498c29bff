package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

final class FadeInEndListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener {

    public final void onAnimationEnd(Animation animation) {
        // The panel is made visible only after the animation so it stays shown once the animation
        // is gone.
        owner.activity.contentPanel.setVisibility(View.VISIBLE);

    }

    final SlideOutSequenceListener owner;

    FadeInEndListener(SlideOutSequenceListener slideoutsequencelistener) {
        super();
        owner = slideoutsequencelistener;
    }
}
