/*
 * Handles a dialog button in AuthorizeActivity. When the external static check on the activity
 * passes, it reloads the activity's url in its web view; otherwise it sends message 100 to the
 * activity's handler.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.os.Message;

final class NetworkRetryClickListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialoginterface, int j) {
        if (com.tencent.weibo.sdk.android.a.b.j.a(activity)) {
            activity.webView.loadUrl(activity.url);
        } else {
            Message message = Message.obtain();
            message.what = 100;
            activity.handler.sendMessage(message);
        }
    }

    final AuthorizeActivity activity;

    NetworkRetryClickListener(AuthorizeActivity authorizeactivity) {
        activity = authorizeactivity;
    }
}
