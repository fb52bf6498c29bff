/*
 * Stand-in for the QQ Connect SDK. Sign-in answers at once for the test account named by the
 * system properties stub.account and stub.token; a share succeeds unless stub.share.fail is true.
 * Results reach the listener through the main looper.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import stub.StubAccount;

public final class d {
	private String openId;
	private String token;
	private long expiresAt;

	public static d a(String appId, Context context) {
		return new d();
	}

	public void a(String openId) {
		this.openId = openId;
	}

	public void a(String token, String expiresIn) {
		this.token = token;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public boolean a() {
		return openId != null && token != null && System.currentTimeMillis() < expiresAt;
	}

	public String b() {
		return token;
	}

	public boolean isSessionValid() {
		return a();
	}

	public String getAccessToken() {
		return b();
	}

	/** Sign-in. */
	public void a(Activity activity, String scope, final c listener) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("openid", StubAccount.account());
		values.put("access_token", StubAccount.token());
		values.put("expires_in", "86400");
		final JSONObject response = new JSONObject(values);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	/** Share to QZone. */
	public void a(Activity activity, Bundle params, final c listener) {
		final f error = new f();
		if (!a() || !token.equals(StubAccount.token())) {
			error.a = 100014;
			error.b = "token invalid";
		} else if (Boolean.getBoolean("stub.share.fail")) {
			error.a = -1;
			error.b = "share failed";
		}
		Map<String, Object> values = new HashMap<String, Object>();
		// The caller reads the result code under a blank key.
		values.put("", 0);
		values.put("ret", 0);
		final JSONObject response = new JSONObject(values);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (error.b != null) {
					listener.onError(error);
				} else {
					listener.onComplete(response);
				}
			}
		});
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}
}
