/*
 * Click handler tied to one tip dialog that closes it through cancel() rather than dismiss(),
 * leaving any cancel handling to that dialog.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

final class GuessDialogCancelListener implements View.OnClickListener {
    final GuessActivity activity;
    final NumberTextDialog dialog;

    GuessDialogCancelListener(GuessActivity guessactivity, NumberTextDialog guesstipdialog) {
        activity = guessactivity;
        dialog = guesstipdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
    }
}
