/*
 * Cancels the wrapped task with interruption allowed when a dialog is cancelled, so onPostExecute
 * is skipped, then dismisses that dialog.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
   final AsyncTask task;

   TaskCancelListener(AsyncTask asyncTask) {
      this.task = asyncTask;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      this.task.cancel(true);
      dialogInterface.dismiss();
   }
}
