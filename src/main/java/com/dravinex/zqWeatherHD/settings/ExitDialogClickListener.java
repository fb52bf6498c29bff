/*
 * Dialog click handler that ignores which button was pressed. It saves the widget settings, calls
 * markDialogRemind in AppConfig, then finishes the activity.
 */
package com.dravinex.zqWeatherHD.settings;

import android.content.DialogInterface;

final class ExitDialogClickListener implements
    DialogInterface.OnClickListener {
  final WidgetSettingsFragment owner;

  ExitDialogClickListener(WidgetSettingsFragment owner) {
    this.owner = owner;
  }

  public final void onClick(DialogInterface dialog,
      int which) {
    WidgetSettingsFragment.saveSettings(this.owner);
    owner.prefs.markDialogRemind();
    owner.getActivity().finish();
  }
}
