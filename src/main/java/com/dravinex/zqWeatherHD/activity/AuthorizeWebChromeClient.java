/*
 * Keeps the default WebChromeClient progress handling and adds only a debug log of each progress
 * value under the tag newProgress, holding an AuthorizeActivity reference.
 */
package com.dravinex.zqWeatherHD.activity;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AuthorizeWebChromeClient extends WebChromeClient {

	final AuthorizeActivity activity;

	AuthorizeWebChromeClient(AuthorizeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView paramWebView, int paramInt) {
		super.onProgressChanged(paramWebView, paramInt);

		Log.d("newProgress", paramInt + "..");
	}
}
