/*
 * Receives AutoHideImageView hide events: onHidden at once, onHideFinished after the animation.
 */
package com.dravinex.zqWeatherHD.animation;

public interface VisibilityListener {
  void onHideFinished(boolean needCheckOrient);

  void onHidden();
}
