/*
 * Start handler of the tip dialog. With no network it offers the system settings; otherwise it
 * closes the tip dialog, starts a question download and shows the downloading dialog.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Dialog;
import android.view.View;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

final class GuessStartListener implements View.OnClickListener {
    final GuessActivity activity;
    final NumberTextDialog dialog;

    GuessStartListener(GuessActivity guessactivity, NumberTextDialog guesstipdialog) {
        activity = guessactivity;
        dialog = guesstipdialog;
    }

    @Override
    public final void onClick(View view) {
        if(activity.getNetworkType() == 0) {
            Dialog networkDialog = App.showDialog(activity, activity.getString(R.string.network_is_unavailable), activity.getString(R.string.settings), new GuessSettingsListener(this));
            networkDialog.show();
        } else {
            dialog.dismiss();
            // Network type 2 switches on and saves the wifi auto-download preference; other
            // nonzero types start the download without changing it.
            if(activity.getNetworkType() == 2) {
                activity.wifiAutoDownload = true;
                android.content.SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putBoolean("guess_wifi_auto_download", activity.wifiAutoDownload);
                editor.commit();
            }
            GuessActivity.isDownloading = true;
            // Downloads from the current index up to the next multiple of 10. Index 23 gives (1 +
            // 2) * 10 - 23 = 7 questions (23 to 29), and index 30 gives 10.
            activity.startDownload(activity.questionIndex, (1 + activity.questionIndex / 10) * 10 - activity.questionIndex);
            activity.showDownloadingDialog();
        }
    }
}
