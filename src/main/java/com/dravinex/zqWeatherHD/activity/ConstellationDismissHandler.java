/*
 * When the constellation list picker is dismissed, its selected index goes to
 * UserProfileActivity.setConstellation. This runs on every dismissal, so the index the picker
 * holds at that moment is always applied.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;

import com.dravinex.zqWeatherHD.aqi.ListPickerDialog;

final class ConstellationDismissHandler implements DialogInterface.OnDismissListener {
   final UserProfileActivity activity;
   final ListPickerDialog pickerDialog;

   ConstellationDismissHandler(UserProfileActivity activity, ListPickerDialog pickerDialog) {
      this.activity = activity;
      this.pickerDialog = pickerDialog;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      // The picked list index is used directly as the 0-based constellation index.
      this.activity.setConstellation(this.pickerDialog.getSelectedIndex());
   }
}
