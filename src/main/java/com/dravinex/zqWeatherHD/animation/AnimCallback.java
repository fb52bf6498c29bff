/*
 * Forwards the touch view's visibility callbacks to the controller's state listener:
 * onHideFinished becomes onStateChanged and onHidden becomes onFinish. Nothing happens while no
 * listener is set.
 */
package com.dravinex.zqWeatherHD.animation;

final class AnimCallback implements VisibilityListener {
    final AnimationController owner;
    AnimCallback(AnimationController owner) {
        this.owner = owner;
    }

    @Override
    public final void onHideFinished(boolean checkOrient) {
        if (this.owner.listener != null) {
            this.owner.listener.onStateChanged(checkOrient);
        }
    }

    @Override
    public final void onHidden() {
        if (this.owner.listener != null) {
            this.owner.listener.onFinish();
        }
    }
}
