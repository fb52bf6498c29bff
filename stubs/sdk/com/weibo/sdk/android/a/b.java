/* Stand-in for the Sina Weibo SDK friendships API: following succeeds for the test account's token. */
package com.weibo.sdk.android.a;

import com.weibo.sdk.android.Oauth2AccessToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class b {
	private final Oauth2AccessToken token;

	public b(Oauth2AccessToken token) {
		this.token = token;
	}

	/** Follow. */
	public void a(String screenName, com.weibo.sdk.android.net.g listener) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("screen_name", screenName);
		a.reply(token, new JSONObject(user).toString(), listener);
	}
}
