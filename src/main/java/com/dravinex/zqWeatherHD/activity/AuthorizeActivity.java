/*
 * Builds the authorize address from the app key and the encoded redirect, loads it in a
 * full-screen WebView with JavaScript on, and shows a loading dialog. The web clients and the
 * handler get a reference to this activity. handleToken is where the flow ends: it parses the
 * final address, writes each token value through store, returns result 2 with an "auth" flag and
 * finishes. Dialog 4 is the way out when loading cannot go on: retry, or cancel to close the page.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;

/**
 * Tencent Weibo sign-in in a web page, used when the Weibo client is not there for the SSO
 * sign-in. The page ends on the redirect address with the token in its fragment
 * ("#access_token=...&expires_in=...&openid=...&openkey=...&refresh_token=..."). The token is
 * stored where the SSO sign-in stores it, and the result code 2 with the extra "auth" tells the
 * caller (request 1000) whether it worked.
 */
public class AuthorizeActivity extends BaseActivity {
	static final String AUTHORIZE_URL = "http://open.t.qq.example/cgi-bin/oauth2/authorize";
	static final String REDIRECT_URL = "http://www.weatherapp.example";

	WebView webView;
	String url;
	Dialog loadingDialog;
	Handler handler = new AuthorizeHandler(this);
	// Set once the token address was seen, so a second sight of it is ignored.
	boolean tokenHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// response_type=token asks for the token in the redirect's fragment, which handleToken
		// reads. The redirect is percent-encoded because it sits inside this query.
		url = AUTHORIZE_URL + "?client_id=" + getString(R.string.qq_app_key)
				+ "&response_type=token&redirect_uri=" + Uri.encode(REDIRECT_URL);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthorizeWebViewClient(this));
		webView.setWebChromeClient(new AuthorizeWebChromeClient(this));
		setContentView(webView);
		loadingDialog = GrowUpApi.showMessageDialog(this, R.string.avatar_loading);
		// The page loads only when this check on the activity passes; otherwise message 100 goes
		// to the activity's handler instead.
		if (com.tencent.weibo.sdk.android.a.b.j.a(this)) {
			webView.loadUrl(url);
		} else {
			Message message = Message.obtain();
			message.what = 100;
			handler.sendMessage(message);
		}
	}

	/**
	 * Dialog 4: no network, with retry (NetworkRetryClickListener) and cancel (closes the page).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 4) {
			// The loading dialog is cancelled first so it does not stay on screen under the
			// no-network dialog.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			return new AlertDialog.Builder(this)
					.setMessage(R.string.tencent_wb_no_network)
					.setPositiveButton(R.string.retry, new NetworkRetryClickListener(this))
					.setNegativeButton(R.string.cancel, new AuthorizeFinishListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Reads the token values from the address (fragment, or query when there is no fragment),
	 * stores them and closes the page. Without an access token the result says "auth" false.
	 */
	final void handleToken(String tokenUrl) {
		tokenHandled = true;
		Uri uri = Uri.parse(tokenUrl);
		String params = uri.getEncodedFragment();
		if (params == null) {
			params = uri.getEncodedQuery();
		}
		Uri values = Uri.parse("http://token/?" + (params == null ? "" : params));
		String accessToken = values.getQueryParameter("access_token");
		boolean auth = accessToken != null && accessToken.length() > 0;
		if (auth) {
			store("ACCESS_TOKEN", accessToken);
			store("EXPIRES_IN", values.getQueryParameter("expires_in"));
			store("OPEN_ID", values.getQueryParameter("openid"));
			store("OPEN_KEY", values.getQueryParameter("openkey"));
			store("REFRESH_TOKEN", values.getQueryParameter("refresh_token"));
			store("CLIENT_ID", getString(R.string.qq_app_key));
			// In seconds, as the SSO sign-in stores it.
			store("AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
		}
		Intent intent = new Intent();
		intent.putExtra("auth", auth);
		// The result goes out on both paths, so the caller can tell success from failure only by
		// the auth extra.
		setResult(2, intent);
		finish();
	}

	/**
	 * A missing value, such as an absent refresh_token, is stored as an empty string, so null
	 * never reaches the store call.
	 */
	private void store(String key, String value) {
		com.tencent.weibo.sdk.android.a.b.j.a(this, key, value == null ? "" : value);
	}
}
