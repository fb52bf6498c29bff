/*
 * Handler for the update dialog's later button; it does nothing, and the dialog's default
 * dismissal on click closes it.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;

final class UpdateCancelListener implements android.content.DialogInterface.OnClickListener {

    UpdateCancelListener(UpdateCheckTask updatechecktask) {
        outer = updatechecktask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final  UpdateCheckTask outer;
}
