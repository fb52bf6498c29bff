/*
 * Sends the edited profile as a query string to the user-info URL in the background, then on the
 * UI thread maps the returned code to an outcome. Code 1 applies the changes locally, clears the
 * dirty flag and acts on the pending action. Code 3 reports sensitive words, -2 a network error,
 * and any other code a generic failure.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;
import android.view.View;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class ProfileSaveTask extends AsyncTask {
   final UserProfileActivity activity;
   final LoadingDialog dialog;

   ProfileSaveTask(UserProfileActivity activity, LoadingDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      // buildUpdateParams is called on the worker thread, and its output follows the '?'
      // unchanged.
      return GrowUpApi.fetchResultCode(GrowUpApi.userInfoUrl + "?" + this.activity.buildUpdateParams());
   }

   @Override
   protected final void onPostExecute(Object result) {
      Integer status = (Integer)result;
      this.dialog.dismiss();
      super.onPostExecute(status);
      if(status.intValue() == 1) {
         // Changes are applied before the dirty flag is reset, and both happen before the pending
         // action is handled.
         this.activity.applyChanges();
         this.activity.resetDirtyFlag();
         ToastUtil.makeText(this.activity, R.string.save_profile_success).show();
         // After success, pending action 1 closes the screen, and 0 hides the save button.
         if(this.activity.pendingAction == 1) {
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.zq_cardoff, R.anim.zq_cardon);
         } else if(this.activity.pendingAction == 0) {
            this.activity.setSaveVisibility(View.INVISIBLE);
         }
      } else if(status.intValue() == 3) {
         ToastUtil.makeText(this.activity, R.string.sensitive_words).show();
      } else if(status.intValue() == -2) {
         ToastUtil.makeText(this.activity, R.string.error_network).show();
      } else {
         ToastUtil.makeText(this.activity, R.string.save_profile_failed).show();
      }
   }
}
