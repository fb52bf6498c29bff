/*
 * Last step of the slide sequence started by SlideOutSequenceListener. Once flyImage's move ends,
 * it reveals the show layout in the image's place and clears the finished animation.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

final class SlideOutEndListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener {

    /**
     * flyImage becomes INVISIBLE, so it keeps its layout space while showLayout becomes visible.
     */
    public final void onAnimationEnd(Animation animation) {
        owner.activity.flyImage.setVisibility(View.INVISIBLE);
        owner.showLayout.setVisibility(View.VISIBLE);
        // Clearing the animation drops the transform that fillAfter had been holding.
        owner.activity.flyImage.clearAnimation();

    }

    final SlideOutSequenceListener owner;

    SlideOutEndListener(SlideOutSequenceListener slideoutsequencelistener) {
        super();
        owner = slideoutsequencelistener;
    }
}
