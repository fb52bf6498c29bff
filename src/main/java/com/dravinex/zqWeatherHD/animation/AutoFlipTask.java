/*
 * Runnable that flips the main view toward its default image every 5000 ms. When isFirstEnterApp
 * or isGuideChangeMoon is true, or the feeling is not 0, it removes the main view's pending task
 * and stops.
 */
package com.dravinex.zqWeatherHD.animation;

import com.dravinex.zqWeatherHD.AppConfig;

final class AutoFlipTask implements Runnable {
    final MainAniView owner;
    private AutoFlipTask(MainAniView owner) {
        this.owner = owner;
    }

    AutoFlipTask(MainAniView owner, byte unused) {
        this(owner);
    }

    @Override
    public final void run() {
        if (AppConfig.getInstance().isFirstEnterApp() || AppConfig.getInstance().isGuideChangeMoon() || AppConfig.getInstance().getFeeling() != 0) {
            if (this.owner.pendingTask != null) {
                this.owner.removeCallbacks(this.owner.pendingTask);
                this.owner.pendingTask = null;
            }
            return;
        }
        // While a flip is running or the view is pressed, nothing is reposted, so the cycle stops
        // until something schedules it again.
        if (!this.owner.flipping && !this.owner.pressed) {
            this.owner.flipResId = this.owner.defaultResId;
            this.owner.flipping = true;
            this.owner.flipReset = true;
            this.owner.state = 3;
            this.owner.flipCard();
            this.owner.postDelayed(this, 5000L);
        }
    }
}
