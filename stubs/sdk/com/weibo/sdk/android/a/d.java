/* Stand-in for the Sina Weibo SDK users API: knows only the test account (system property stub.account). */
package com.weibo.sdk.android.a;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import stub.StubAccount;

public final class d {
	private final Oauth2AccessToken token;

	public d(Oauth2AccessToken token) {
		this.token = token;
	}

	/** Show a user. */
	public void a(long uid, final com.weibo.sdk.android.net.g listener) {
		if (uid != a.uid()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.a(new com.weibo.sdk.android.l("20003 user does not exists"));
				}
			});
			return;
		}
		String name = StubAccount.account();
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", uid);
		user.put("name", name);
		user.put("avatar_large", "http://avatar.example/" + name);
		user.put("profile_image_url", "http://avatar.example/" + name);
		a.reply(token, new JSONObject(user).toString(), listener);
	}
}
