/*
 * Button in a profile prompt that clears the pending action, acts on the resulting value, and then
 * refreshes the profile view in every case.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.BlankDialog;

final class UserProfileOptionClickListener implements View.OnClickListener {
   final UserProfileActivity activity;
   final BlankDialog dialog;

   UserProfileOptionClickListener(UserProfileActivity activity, BlankDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.activity.clearPendingAction();
      // The branches read pendingAction after clearPendingAction has run. 0 only dismisses, 1
      // dismisses and finishes with the card animation, and 2 opens the exit dialog.
      if(this.activity.pendingAction == 0) {
         this.dialog.dismiss();
      } else if(1 == this.activity.pendingAction) {
         this.dialog.dismiss();
         this.activity.finish();
         this.activity.overridePendingTransition(R.anim.zq_cardoff, R.anim.zq_cardon);
      } else if(2 == this.activity.pendingAction) {
         this.activity.showExitDialog();
      }

      this.activity.refreshState();
   }
}
