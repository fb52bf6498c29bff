/*
 * Confirms WidgetSettingsFragment's choice: it stores the fragment's mode and alpha in AppConfig,
 * refreshes every widget, marks the activity result OK, then dismisses the dialog and finishes the
 * activity.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Activity;
import android.view.View;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.aqi.BlankDialog;
import com.dravinex.zqWeatherHD.widget.RemoteWidget;

final class ConfirmClickListener implements View.OnClickListener {
  final WidgetSettingsFragment settingsFragment;
  final BlankDialog dialog;

  ConfirmClickListener(WidgetSettingsFragment settingsFragment, BlankDialog dialog) {
    this.settingsFragment = settingsFragment;
    this.dialog = dialog;
  }

  public final void onClick(View clickedView) {
    // Both values are written before refreshAllWidgets runs, so a refresh that reads AppConfig
    // sees the new choice.
    AppConfig.setWidgetStyle(this.settingsFragment.mode);
    AppConfig.setWidgetAlpha(this.settingsFragment.alpha);
    RemoteWidget.refreshAllWidgets();
    // Delivered to the caller when the activity finishes.
    this.settingsFragment.getActivity().setResult(Activity.RESULT_OK);
    this.dialog.dismiss();
    this.settingsFragment.getActivity().finish();
  }
}
