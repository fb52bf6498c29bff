/*
 * Quit handler for the tip dialog. It closes that dialog and any shared progress dialog, then
 * finishes the activity with RESULT_OK and an intent that carries combo as question_num and
 * flowerNum as flower_num.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

final class GuessQuitListener implements View.OnClickListener {
    final GuessActivity activity;
    final NumberTextDialog dialog;

    GuessQuitListener(GuessActivity guessactivity, NumberTextDialog guesstipdialog) {
        activity = guessactivity;
        dialog = guesstipdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The progress dialog is static and may already have been released, so it is checked
        // before use.
        if(GuessActivity.progressDialog != null) {
            GuessActivity.progressDialog.dismiss();
            GuessActivity.releaseProgressDialog();
        }
        Intent intent = new Intent();
        intent.putExtra("question_num", activity.combo);
        intent.putExtra("flower_num", activity.flowerNum);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
