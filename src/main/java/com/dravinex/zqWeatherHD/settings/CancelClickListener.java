/*
 * Button handler for WidgetSettingsFragment's dialog: it dismisses the dialog and finishes the
 * hosting activity without storing style or alpha and without setting a result.
 */
package com.dravinex.zqWeatherHD.settings;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.BlankDialog;

final class CancelClickListener implements View.OnClickListener {
  final WidgetSettingsFragment settingsFragment;
  final BlankDialog dialog;

  CancelClickListener(WidgetSettingsFragment settingsFragment, BlankDialog dialog) {
    this.settingsFragment = settingsFragment;
    this.dialog = dialog;
  }

  public final void onClick(View clickedView) {
    this.dialog.dismiss();
    this.settingsFragment.getActivity().finish();
  }
}
