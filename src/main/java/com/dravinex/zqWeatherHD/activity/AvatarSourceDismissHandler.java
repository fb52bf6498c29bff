package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;

import com.dravinex.zqWeatherHD.aqi.ListPickerDialog;

final class AvatarSourceDismissHandler implements DialogInterface.OnDismissListener {
   final UserProfileActivity activity;
   final ListPickerDialog sourceDialog;

   AvatarSourceDismissHandler(UserProfileActivity activity, ListPickerDialog sourceDialog) {
      this.activity = activity;
      this.sourceDialog = sourceDialog;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      // The picked list index is used directly as the 0-based constellation index.
      this.activity.setConstellation(this.sourceDialog.getSelectedIndex());
   }
}
