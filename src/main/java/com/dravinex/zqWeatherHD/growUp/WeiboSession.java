/*
 * Keeps a Weibo Oauth2AccessToken and the user's name, nick and head in the "com_weibo_sina"
 * preferences file. load and loadToken rebuild the token from the stored access token and expiry.
 * clear wipes the file and the fields.
 */
package com.dravinex.zqWeatherHD.growUp;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public final class WeiboSession {
	public Oauth2AccessToken token;
	public String name, nick, head;

	/**
	 * Returns null unless both accessToken and expires_in are stored, so callers must handle a
	 * missing token.
	 */
	public final static Oauth2AccessToken loadToken(final Context c) {
		final SharedPreferences pref = c.getSharedPreferences(
				"com_weibo_sina", Context.MODE_APPEND);
		String token = pref.getString("accessToken", null);
		String expires_in = pref.getString("expires_in", null);
		if (token != null && expires_in != null) {
			return new Oauth2AccessToken(token, secondsLeft(expires_in));
		}
		return null;
	}

	/**
	 * edit.clear removes every key in the file, not only the ones this class reads.
	 */
	public final void clear(final Context c) {
		final SharedPreferences pref = c.getSharedPreferences(
				"com_weibo_sina", Context.MODE_APPEND);
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		edit.commit();
		name = nick = head = null;
		token = null;
	}

	/**
	 * Fills the fields and returns this. If either token value is missing, the token field keeps
	 * its previous value instead of becoming null.
	 */
	public final WeiboSession load(final Context context) {
		final SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sina", Context.MODE_APPEND);
		name = pref.getString("name", null);
		nick = pref.getString("nick", null);
		head = pref.getString("head", null);
		String token = pref.getString("accessToken", null);
		String expires_in = pref.getString("expires_in", null);
		if (token != null && expires_in != null) {
			this.token = new Oauth2AccessToken(token, secondsLeft(expires_in));
		}
		return this;
	}

	/**
	 * "expires_in" is stored as the token's expiry time in ms (Oauth2AccessToken.d()); the token
	 * takes the seconds left until then.
	 */
	private static String secondsLeft(String expiresAtMs) {
		// Expiry 5,000,000 ms with a current time of 2,000,000 ms gives "3000". A past expiry
		// gives a negative count. A non-numeric stored value throws NumberFormatException out of
		// load or loadToken.
		return String.valueOf((Long.parseLong(expiresAtMs) - System.currentTimeMillis()) / 1000);
	}
}
