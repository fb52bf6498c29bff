/*
 * Cancel button of a profile prompt dialog. It only dismisses the dialog and leaves the activity's
 * pending action and unsaved edits as they are.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.BlankDialog;

final class UserProfileCancelClickListener implements View.OnClickListener {
   final UserProfileActivity activity;
   final BlankDialog dialog;

   UserProfileCancelClickListener(UserProfileActivity activity, BlankDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
   }
}
