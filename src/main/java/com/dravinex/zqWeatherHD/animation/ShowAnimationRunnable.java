/*
 * Posted by AutoHideImageView.show to make the view visible and start child 10 of its animation
 * set; clearAnimation first stops any hide animation still running.
 */
package com.dravinex.zqWeatherHD.animation;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationRunnable implements Runnable {
  final AutoHideImageView view;

  ShowAnimationRunnable(AutoHideImageView view) {
    this.view = view;
  }

  public final void run() {
    view.setVisibility(View.VISIBLE);
    Animation anim = (Animation) view.animations.get(10);
    view.clearAnimation();
    view.startAnimation(anim);
  }
}
