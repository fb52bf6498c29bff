/*
 * Cancels the find-back background task, with interruption, when its dialog is cancelled, and then
 * dismisses the dialog, in the reverse order from the binding listener.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class FindbackCancelListener implements DialogInterface.OnCancelListener {
    final FindbackActivity activity;
    final AsyncTask task;

    FindbackCancelListener(FindbackActivity findbackactivity, AsyncTask task) {
        this.activity = findbackactivity;
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
        dialog.dismiss();
    }
}
