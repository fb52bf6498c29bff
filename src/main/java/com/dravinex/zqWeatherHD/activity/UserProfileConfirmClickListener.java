/*
 * Confirm button of the profile prompt. What it does depends on the activity's pendingAction.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.BlankDialog;

final class UserProfileConfirmClickListener implements View.OnClickListener {
   final UserProfileActivity activity;
   final BlankDialog dialog;

   UserProfileConfirmClickListener(UserProfileActivity activity, BlankDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // 0 dismisses and then saves the nickname, and 1 saves and then dismisses. 2 opens the exit
      // dialog and leaves this one showing. Any other value does nothing.
      if(this.activity.pendingAction == 0) {
         this.dialog.dismiss();
         this.activity.saveNickname();
      } else if(1 == this.activity.pendingAction) {
         this.activity.saveNickname();
         this.dialog.dismiss();
      } else if(2 == this.activity.pendingAction) {
         this.activity.showExitDialog();
      }

   }
}
