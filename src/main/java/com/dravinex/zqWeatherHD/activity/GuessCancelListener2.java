package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

/**
 * Uses cancel() rather than dismiss() so the dialog's OnCancelListener, if any, is notified.
 */
final class GuessCancelListener2 implements View.OnClickListener {
    final GuessActivity activity;
    final NumberTextDialog dialog;

    GuessCancelListener2(GuessActivity guessactivity, NumberTextDialog guesstipdialog) {
        activity = guessactivity;
        dialog = guesstipdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
    }
}
