/*
 * Watches the authorize WebView for a URL carrying an access token, passes it to the activity
 * once, and dismisses the loading dialog whenever a page finishes.
 */
package com.dravinex.zqWeatherHD.activity;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthorizeWebViewClient extends WebViewClient {
    final AuthorizeActivity activity;

    AuthorizeWebViewClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Logs only the part before any query or fragment, so "a/b?x=1#y" is logged as "a/b".
        Log.d("backurl", url.split("[?#]")[0]);
        // The tokenHandled flag stops the token being handled twice, because this callback and
        // shouldOverrideUrlLoading can both see the same URL.
        if (url.indexOf("access_token") != -1 && !activity.tokenHandled) {
            activity.handleToken(url);
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.cancel();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.indexOf("access_token") != -1 && !activity.tokenHandled) {
            activity.handleToken(url);
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }
}
