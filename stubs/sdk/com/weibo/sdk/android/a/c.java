/*
 * Stand-in for the Sina Weibo SDK statuses API: a post succeeds for the test account's token
 * unless the system property stub.share.fail is true.
 */
package com.weibo.sdk.android.a;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class c {
	private final Oauth2AccessToken token;

	public c(Oauth2AccessToken token) {
		this.token = token;
	}

	/** Post with an image. */
	public void a(String text, String imagePath, com.weibo.sdk.android.net.g listener) {
		a(text, listener);
	}

	/** Post text. */
	public void a(String text, final com.weibo.sdk.android.net.g listener) {
		if (Boolean.getBoolean("stub.share.fail")) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.a(new com.weibo.sdk.android.l("10001 system error"));
				}
			});
			return;
		}
		Map<String, Object> status = new HashMap<String, Object>();
		status.put("id", System.currentTimeMillis());
		status.put("text", text);
		a.reply(token, new JSONObject(status).toString(), listener);
	}
}
