/* Stand-in for the Tencent Weibo SDK utility: a key/value store in shared preferences, its clearing, a network check. */
package com.tencent.weibo.sdk.android.a.b;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class j {
	private static final String PREFS = "stub_tencent_weibo";

	public static void a(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Returns "" when the key is missing. */
	public static String a(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/** Clears the store (the app's logout). */
	public static void b(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** The stand-in knows no device location. */
	public static Location c(Context context) {
		return null;
	}

	/** Whether a network is usable. */
	public static boolean a(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
