/*
 * Close button of the guess tip dialog: a click cancels that dialog and does nothing else.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

/**
 * Uses cancel() rather than dismiss() so the dialog's OnCancelListener, if any, is notified.
 */
final class GuessCloseListener implements View.OnClickListener {
    final GuessActivity activity;
    final NumberTextDialog dialog;

    GuessCloseListener(GuessActivity guessactivity, NumberTextDialog guesstipdialog) {
        activity = guessactivity;
        dialog = guesstipdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
    }
}
