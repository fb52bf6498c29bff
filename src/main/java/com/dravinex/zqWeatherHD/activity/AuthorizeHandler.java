/*
 * Main-thread handler for the authorize activity: a message whose what is 100 opens the activity's
 * managed dialog with id 4, and every other code is ignored.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.Handler;
import android.os.Message;

final class AuthorizeHandler extends Handler {
    final AuthorizeActivity activity;

    AuthorizeHandler(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                activity.showDialog(4);
                return;
            default:
                return;
        }
    }
}
