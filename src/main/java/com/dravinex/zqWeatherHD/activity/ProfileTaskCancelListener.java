/*
 * When the loading dialog is cancelled, the profile task is cancelled with interruption allowed,
 * so its onPostExecute does not run. The dialog is then dismissed.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class ProfileTaskCancelListener implements DialogInterface.OnCancelListener {
   final UserProfileActivity activity;
   final AsyncTask task;

   ProfileTaskCancelListener(UserProfileActivity activity, AsyncTask task) {
      this.activity = activity;
      this.task = task;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      this.task.cancel(true);
      dialogInterface.dismiss();
   }
}
