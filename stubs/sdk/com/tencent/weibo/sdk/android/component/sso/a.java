/*
 * Stand-in for the Tencent Weibo SDK sign-in helper. Sign-in passes at once for the test account
 * named by the system properties stub.account and stub.token; the listener hears it through the
 * main looper. With the system property stub.sso.absent true the Weibo client counts as not
 * installed: the listener hears a() and the app signs in through its web page instead.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import stub.StubAccount;

public final class a {
	private static b listener;

	/** Register. */
	public static void a(Context context, long appId, String appSecret, b authListener) {
		listener = authListener;
	}

	/** Start sign-in. */
	public static boolean a(Context context, String hint) {
		final b target = listener;
		if (target == null) {
			return false;
		}
		if (Boolean.getBoolean("stub.sso.absent")) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					target.a();
				}
			});
			return false;
		}
		final c token = new c();
		token.a = StubAccount.token();
		token.b = 86400L;
		token.c = token.a;
		token.d = StubAccount.account();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				target.a(token);
			}
		});
		return true;
	}

	/** Unregister. */
	public static void a(Context context) {
		listener = null;
	}
}
