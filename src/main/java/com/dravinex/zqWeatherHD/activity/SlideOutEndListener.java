package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

final class SlideOutEndListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener {

    /**
     * Visibility 4 is View.INVISIBLE, so flyImage keeps its layout space while showLayout becomes
     * visible.
     */
    public final void onAnimationEnd(Animation animation) {
        owner.activity.flyImage.setVisibility(4);
        owner.showLayout.setVisibility(0);
        owner.activity.flyImage.clearAnimation();

    }

    final SlideOutSequenceListener owner;

    SlideOutEndListener(SlideOutSequenceListener slideoutsequencelistener) {
        super();
        owner = slideoutsequencelistener;
    }
}
