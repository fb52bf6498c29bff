/*
 * Dialog button listener that closes the given AuthorizeActivity whenever any button it is
 * attached to is clicked, whichever button that is.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;

final class AuthorizeFinishListener implements android.content.DialogInterface.OnClickListener {

    AuthorizeFinishListener(AuthorizeActivity authorizeactivity) {
        activity = authorizeactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }

    final  AuthorizeActivity activity;
}
