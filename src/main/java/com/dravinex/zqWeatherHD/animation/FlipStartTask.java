/*
 * Runs the second half of a card flip on the main view. It shows flipResId, or clears the image
 * when flipResId equals defaultResId. It then turns the view from 90 degrees, or -90 when
 * flipReset is false, back to 0 about its center. The animation lasts flipDuration, keeps its end
 * state and hands off to FlipEndListener.
 */
package com.dravinex.zqWeatherHD.animation;

final class FlipStartTask implements Runnable {
    final MainAniView owner;
    private FlipStartTask(MainAniView owner) {
        this.owner = owner;
    }

    FlipStartTask(MainAniView owner, byte unused) {
        this(owner);
    }

    @Override
    public final void run() {
        final float centerX = this.owner.getWidth() / 2.0f;
        final float centerY = this.owner.getHeight() / 2.0f;
        if (this.owner.flipResId != this.owner.defaultResId) {
            this.owner.setImageResource(this.owner.flipResId);
        }
        else {
            this.owner.setImageDrawable(null);
        }
        FlipAnimation flipAnimation;
        if (this.owner.flipReset) {
            flipAnimation = new FlipAnimation(this.owner, 90.0f, 0.0f, centerX, centerY, false);
        }
        else {
            flipAnimation = new FlipAnimation(this.owner, -90.0f, 0.0f, centerX, centerY, false);
        }
        flipAnimation.setDuration(this.owner.flipDuration);
        flipAnimation.setFillAfter(true);
        flipAnimation.setAnimationListener(new FlipEndListener(this));
        this.owner.startAnimation(flipAnimation);
    }
}
