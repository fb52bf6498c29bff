/*
 * Dialog button listener that opens the system Settings screen through the
 * android.settings.SETTINGS action, started from the owning UpdateCheckTask's activity.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenSettingsListener implements android.content.DialogInterface.OnClickListener {

    OpenSettingsListener(UpdateCheckTask updatechecktask) {
        outer = updatechecktask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent("android.settings.SETTINGS");
        outer.activity.startActivity(intent);
    }

    final  UpdateCheckTask outer;
}
