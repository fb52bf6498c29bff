/*
 * Passes the end of AutoHideImageView's hide animation on to its listener as onHideFinished, with
 * the checkOrient flag given to hide; animation start and repeat are ignored.
 */
package com.dravinex.zqWeatherHD.animation;

import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
  final AutoHideImageView view;
  final boolean checkOrient;

  HideAnimationListener(AutoHideImageView view, boolean checkOrient) {
    this.view = view;
    this.checkOrient = checkOrient;
  }

  public final void onAnimationEnd(Animation animation) {
    if (view.listener != null) {
      view.listener.onHideFinished(checkOrient);
    }
  }

  public final void onAnimationRepeat(Animation animation) {
  }

  public final void onAnimationStart(Animation animation) {
  }
}
