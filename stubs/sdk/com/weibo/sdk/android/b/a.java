/*
 * Stand-in for the Sina Weibo SDK sign-in handler. Sign-in completes at once for the test account
 * whose token is the system property stub.token; the listener hears it through the main looper.
 */
package com.weibo.sdk.android.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import stub.StubAccount;

public final class a {
	public a(Activity activity, com.weibo.sdk.android.e app) {
	}

	/** Sign in. */
	public void a(final com.weibo.sdk.android.g listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", StubAccount.token());
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.a(values);
			}
		});
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}
}
