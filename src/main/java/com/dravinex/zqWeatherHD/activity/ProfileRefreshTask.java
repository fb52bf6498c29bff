/*
 * Runs the profile fetch on the AsyncTask background thread under the class lock on EmptyHolder.
 * Back on the main thread, it dismisses the loading dialog it was given, then either refreshes the
 * profile screen or shows a toast, chosen by the integer result code.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;

import com.dravinex.zqWeatherHD.EmptyHolder;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

/**
 * Fetches the signed-in user's profile (getUserInfo.aspx) into the stored UserInfo and shows it.
 * Only the profile is fetched: the growth data stays as it is on the phone.
 */
final class ProfileRefreshTask extends AsyncTask<Void, Void, Integer> {
   final UserProfileActivity activity;
   final LoadingDialog dialog;

   ProfileRefreshTask(UserProfileActivity activity, LoadingDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   protected final Integer doInBackground(Void... params) {
      // Same lock as the login, bind and logout tasks.
      synchronized(EmptyHolder.class) {
         int result = GrowUpApi.fetchUserInfo();
         if(result == 1) {
            // Saving inside the synchronized block makes the fetch and the write of the shared
            // UserInfo one step for any other task that takes the same lock.
            GrowthSystem.getInstance().getUserInfo().save();
         }
         return result;
      }
   }

   @Override
   protected final void onPostExecute(Integer result) {
      // The dialog is dismissed before any branch, so every result code, unknown ones included,
      // closes it.
      this.dialog.dismiss();
      // 1 is a fetched profile and 0 a server without one: both show the stored profile. -2 is a
      // network error, anything else a failed sync.
      if(result == 1 || result == 0) {
         this.activity.refreshState();
      } else if(result == -2) {
         ToastUtil.makeText(this.activity, R.string.error_network).show();
      } else {
         ToastUtil.makeText(this.activity, R.string.msg_login_sync_fail).show();
      }
   }
}
