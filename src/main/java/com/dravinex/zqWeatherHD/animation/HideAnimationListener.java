package com.dravinex.zqWeatherHD.animation;

import android.view.animation.Animation;

/**
 * Reports the end of the hide animation to the view's listener, passing on the checkOrient flag
 * given to hide().
 */
final class HideAnimationListener implements Animation.AnimationListener {
  final AutoHideImageView view;
  final boolean visibleAfter;

  HideAnimationListener(AutoHideImageView view, boolean visibleAfter) {
    this.view = view;
    this.visibleAfter = visibleAfter;
  }

  public final void onAnimationEnd(Animation animation) {
    if (view.listener != null) {
      view.listener.onHideFinished(visibleAfter);
    }
  }

  public final void onAnimationRepeat(Animation animation) {
  }

  public final void onAnimationStart(Animation animation) {
  }
}
