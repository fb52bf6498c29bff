/*
 * Button handler for the no-network dialog built by GuessStartListener; it opens the system
 * Settings screen through the owning listener's activity.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class GuessSettingsListener implements DialogInterface.OnClickListener {
    final GuessStartListener owner;

    GuessSettingsListener(GuessStartListener guessstartlistener) {
        owner = guessstartlistener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.SETTINGS");
        owner.activity.startActivity(intent);
    }
}
