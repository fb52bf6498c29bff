/*
 * Copies the slider thumb and preview widths into WidgetSettingsFragment and redraws the alpha
 * with showAlpha. It must run after layout, because getWidth returns 0 before then.
 */
package com.dravinex.zqWeatherHD.settings;

import com.dravinex.zqUtil.logging.LogUtils;

final class WidthUpdateRunnable implements Runnable {
  final WidgetSettingsFragment owner;

  WidthUpdateRunnable(WidgetSettingsFragment owner) {
    this.owner = owner;
  }

  public final void run() {
    owner.thumbWidth = owner.sliderThumb.getWidth();
    owner.trackWidth = owner.modePreview.getWidth();
    LogUtils.info("SettingsWidgetFragment", "width=" + owner.sliderThumb
        + ", width=" + owner.modePreview);
    owner.showAlpha(owner.alpha);
  }
}
