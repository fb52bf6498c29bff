/*
 * Stand-in for the Tencent Weibo SDK user API. It describes the test account named by the system
 * property stub.account when the stored token is stub.token; the result reaches the callback
 * through the main looper.
 */
package com.tencent.weibo.sdk.android.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import stub.StubAccount;

public final class g {
	public g(com.tencent.weibo.sdk.android.b.a account) {
	}

	/** User info. */
	public void a(Context context, String format, final com.tencent.weibo.sdk.android.c.a callback) {
		String token = com.tencent.weibo.sdk.android.a.b.j.a(context, "ACCESS_TOKEN");
		final com.tencent.weibo.sdk.android.b.e result;
		if (token.equals(StubAccount.token())) {
			String name = StubAccount.account();
			Map<String, Object> user = new HashMap<String, Object>();
			user.put("name", name);
			user.put("nick", name);
			user.put("head", "http://avatar.example/" + name);
			user.put("sex", 1);
			user.put("birth_day", 1);
			user.put("birth_month", 1);
			user.put("birth_year", 1990);
			Map<String, Object> body = new HashMap<String, Object>();
			body.put("data", new JSONObject(user));
			result = new com.tencent.weibo.sdk.android.b.e(true, new JSONObject(body), "ok");
		} else {
			result = new com.tencent.weibo.sdk.android.b.e(false, null, "invalid token");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.a(result);
			}
		});
	}
}
