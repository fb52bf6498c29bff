/*
 * Button in a profile prompt that opens the activity's exit dialog and then dismisses the prompt.
 * The exit dialog is therefore requested while the prompt is still showing.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.BlankDialog;

final class UserProfileDismissClickListener implements View.OnClickListener {
   final UserProfileActivity activity;
   final BlankDialog dialog;

   UserProfileDismissClickListener(UserProfileActivity activity, BlankDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.activity.showExitDialog();
      this.dialog.dismiss();
   }
}
