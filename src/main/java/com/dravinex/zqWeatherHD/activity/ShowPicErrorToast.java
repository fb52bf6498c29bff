/*
 * Shows a long download-error toast through the application context, so it does not depend on an
 * activity still being alive when the posted runnable runs.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.widget.Toast;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

/**
 * Main-thread toast for PicDownloadTask when the SD card is not mounted.
 */
final class ShowPicErrorToast implements Runnable {
    final PicDownloadTask task;

    ShowPicErrorToast(PicDownloadTask picdownloadtask) {
        task = picdownloadtask;
    }

    @Override
    public final void run() {
        Context context = App.getContext().getApplicationContext();
        Toast.makeText(context, R.string.error_occurred_in_downloading, Toast.LENGTH_LONG).show();
    }
}
