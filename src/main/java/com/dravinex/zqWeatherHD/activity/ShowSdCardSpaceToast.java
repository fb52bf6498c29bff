/*
 * Runnable that shows the not-enough-space message as a long toast when run. It builds the toast
 * from the application context, so nothing ties it to an activity's lifetime.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.widget.Toast;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

/**
 * Shows the SD card space message and is posted when a picture download fails with under 100 KB
 * free.
 */
final class ShowSdCardSpaceToast implements Runnable {
    final QuestionDownloadTask task;

    ShowSdCardSpaceToast(QuestionDownloadTask questiondownloadtask) {
        task = questiondownloadtask;
    }

    @Override
    public final void run() {
        Context context = App.getContext().getApplicationContext();
        Toast.makeText(context, R.string.sdcard_space_not_enough, Toast.LENGTH_LONG).show();
    }
}
