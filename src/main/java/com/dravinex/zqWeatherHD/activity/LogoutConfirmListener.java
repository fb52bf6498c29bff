/*
 * The "sure" handler dismisses the confirmation dialog before the loading dialog appears, so only
 * one dialog shows at a time. ProfileTaskCancelListener receives both the activity and the running
 * task.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;
import android.view.View;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.BlankDialog;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;

/**
 * The logout confirmation's "sure" button (logout_sure): closes the dialog and logs out with
 * LogoutTask behind a loading dialog, which cancels the task when it is cancelled.
 */
final class LogoutConfirmListener implements View.OnClickListener {
   final UserProfileActivity activity;
   final BlankDialog dialog;

   LogoutConfirmListener(UserProfileActivity activity, BlankDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      LoadingDialog loading = GrowUpApi.showMessageDialog(this.activity, R.string.working);
      // The cancel listener can be attached only after execute, because it needs the task object
      // that execute returns.
      AsyncTask task = new LogoutTask(this.activity, loading).execute();
      loading.setOnCancelListener(new ProfileTaskCancelListener(this.activity, task));
   }
}
