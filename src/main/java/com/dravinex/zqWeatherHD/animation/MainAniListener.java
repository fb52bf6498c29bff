/*
 * Connects the main view's actions to the controller. onAction reports onReady when a listener is
 * set, and onActionMove moves the touch view to the same anchor updateSharePosition uses.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Rect;

final class MainAniListener implements ActionListener {
    final AnimationController owner;
    MainAniListener(AnimationController owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        if (this.owner.listener != null) {
            this.owner.listener.onReady();
        }
    }

    @Override
    public final void onActionMove() {
        final Rect rect = new Rect();
        this.owner.mainView.getHitRect(rect);
        this.owner.touchView.updatePosition(rect.right + this.owner.shareOffsetLeft, rect.top + this.owner.shareOffsetTop);
    }
}
