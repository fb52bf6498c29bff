/*
 * When an animation ends, posts a FlipStartTask to the main view. The second half of the flip then
 * starts on a later pass of the view's message queue, not inside the ending animation's callback.
 */
package com.dravinex.zqWeatherHD.animation;

import android.view.animation.Animation;

final class FlipBackListener implements Animation.AnimationListener {
    final MainAniView owner;
    private FlipBackListener(MainAniView owner) {
        this.owner = owner;
    }

    FlipBackListener(MainAniView owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        this.owner.post(new FlipStartTask(this.owner, (byte) 0));
    }
}
