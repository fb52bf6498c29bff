package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.widget.Toast;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

/**
 * Posted on the main looper when a picture download fails with the SD card unmounted.
 */
final class ShowDownloadErrorToast implements Runnable {
    final QuestionDownloadTask task;

    ShowDownloadErrorToast(QuestionDownloadTask questiondownloadtask) {
        task = questiondownloadtask;
    }

    @Override
    public final void run() {
        Context context = App.getContext().getApplicationContext();
        Toast.makeText(context, R.string.error_occurred_in_downloading, Toast.LENGTH_LONG).show();
    }
}
