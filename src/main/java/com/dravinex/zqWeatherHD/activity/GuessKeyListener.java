/*
 * Dialog key listener that opens the activity's exit dialog when Back is pressed down. It returns
 * false, so the event is not consumed and the dialog's own Back handling still runs.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class GuessKeyListener implements DialogInterface.OnKeyListener {
    final GuessActivity activity;

    GuessKeyListener(GuessActivity guessactivity) {
        activity = guessactivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.showExitDialog();
        }
        return false;
    }
}
