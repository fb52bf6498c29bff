/*
 * Retry handler that dismisses the current tip dialog and then asks the activity to show a tip
 * dialog again.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

final class GuessRetryListener implements View.OnClickListener {
    final GuessActivity activity;
    final NumberTextDialog dialog;

    GuessRetryListener(GuessActivity guessactivity, NumberTextDialog guesstipdialog) {
        activity = guessactivity;
        dialog = guesstipdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.showTipDialog();
    }
}
