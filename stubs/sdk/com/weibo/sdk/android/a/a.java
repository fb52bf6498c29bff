/*
 * Stand-in for the Sina Weibo SDK account API. Requests answer for the test account named by the
 * system properties stub.account and stub.token; a request with another token gets an error. The
 * listener hears the answer through the main looper.
 */
package com.weibo.sdk.android.a;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import stub.StubAccount;

public final class a {
	private final Oauth2AccessToken token;

	public a(Oauth2AccessToken token) {
		this.token = token;
	}

	/** The uid of the signed-in account. */
	public void a(com.weibo.sdk.android.net.g listener) {
		reply(token, "{\"uid\":" + uid() + "}", listener);
	}

	static long uid() {
		return Math.abs((long) StubAccount.account().hashCode());
	}

	/** Answers the listener on the main looper: the response, or an error for a foreign token. */
	static void reply(Oauth2AccessToken token, final String response, final com.weibo.sdk.android.net.g listener) {
		final boolean valid = token != null && token.a()
				&& token.b().equals(StubAccount.token());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (valid) {
					listener.a(response);
				} else {
					listener.a(new com.weibo.sdk.android.l("21332 invalid_access_token"));
				}
			}
		});
	}
}
