/*
 * Dialog key listener that looks at the back key but consumes nothing; it always returns false, so
 * the dialog's default key handling still runs.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    BackKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getAction();
        }
        return false;
    }
}
