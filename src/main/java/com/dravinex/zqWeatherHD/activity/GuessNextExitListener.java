/*
 * Cancel listener for the dialog shown in GuessActivity: cancelling ends the game and hands the
 * counts back to the caller. MainActivity reads them in onActivityResult under request 0.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * On cancel, returns combo as question_num and flowerNum as flower_num with RESULT_OK, then
 * finishes.
 */
final class GuessNextExitListener implements DialogInterface.OnCancelListener {
    final GuessActivity activity;

    GuessNextExitListener(GuessActivity guessactivity) {
        activity = guessactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Intent intent = new Intent();
        // Under the key question_num, combo is what MainActivity turns into petals.
        intent.putExtra("question_num", activity.combo);
        intent.putExtra("flower_num", activity.flowerNum);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
