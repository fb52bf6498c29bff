/*
 * When the interval dialog closes, stores its selected index and shows the matching interval name.
 * It runs on every dismissal, so the current selection is saved even when the user made no change.
 */
package com.dravinex.zqWeatherHD.settings;

import android.content.DialogInterface;

import com.dravinex.zqWeatherHD.aqi.ListPickerDialog;

final class RepeatDismissListener implements DialogInterface.OnDismissListener {

    final QuietHoursFragment fragment;
    final ListPickerDialog pickerDialog;

    RepeatDismissListener(QuietHoursFragment quietHoursFragment, ListPickerDialog listPickerDialog) {
        this.fragment = quietHoursFragment;
        this.pickerDialog = listPickerDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        this.fragment.prefs.setUpdateIntervalIndex(this.pickerDialog.getSelectedIndex());
        this.fragment.repeatText.setText(this.fragment.repeatOptions[this.pickerDialog.getSelectedIndex()]);
    }
}
