/*
 * Closes the progress dialog when it is cancelled and then stops the bound background task with
 * cancel(true), which may interrupt the worker thread.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class BindCancelListener implements DialogInterface.OnCancelListener {
    final BindingActivity activity;
    final AsyncTask task;

    BindCancelListener(BindingActivity bindingActivity, AsyncTask task) {
        this.activity = bindingActivity;
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        task.cancel(true);
    }
}
