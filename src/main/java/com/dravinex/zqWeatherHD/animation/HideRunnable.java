/*
 * Posted with a delay by AutoHideImageView.show; it calls hide(true).
 */
package com.dravinex.zqWeatherHD.animation;

final class HideRunnable implements Runnable {
  final AutoHideImageView view;

  HideRunnable(AutoHideImageView view) {
    this.view = view;
  }

  public final void run() {
    view.hide(true);
  }
}
