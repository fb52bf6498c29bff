/*
 * Restarts MoodLineActivity when a dialog_exit broadcast arrives: it finishes the current
 * instance, starts a fresh one with a fade transition and unregisters itself.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DialogExitReceiver extends BroadcastReceiver {

    DialogExitReceiver(MoodLineActivity moodlineactivity) {
        super();
        activity = moodlineactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("dialog_exit")) {
            activity.finish();
            Intent restartIntent = new Intent(activity,
                    com.dravinex.zqWeatherHD.activity.MoodLineActivity.class);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivity(restartIntent);
            // Unregisters through the activity's field and then clears it, so this receiver
            // handles at most one restart.
            activity.unregisterReceiver(activity.dialogExitReceiver);
            activity.dialogExitReceiver = null;
        }
    }

    final  MoodLineActivity activity;
}
