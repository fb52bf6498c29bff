/*
 * Finishes a flip: when the second-half animation ends, it clears the main view's flipping flag,
 * sets its state to 0 and starts its idle animation.
 */
package com.dravinex.zqWeatherHD.animation;

import android.view.animation.Animation;

final class FlipEndListener implements Animation.AnimationListener {
    final FlipStartTask owner;
    FlipEndListener(FlipStartTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        this.owner.owner.flipping = false;
        this.owner.owner.state = 0;
        this.owner.owner.startIdleAnim();
    }
}
