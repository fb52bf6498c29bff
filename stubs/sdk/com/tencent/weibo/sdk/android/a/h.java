/*
 * Stand-in for the Tencent Weibo SDK post API. A post succeeds when the stored sign-in is the test
 * account (system property stub.token) and stub.share.fail is not true; the result reaches the
 * callback through the main looper.
 */
package com.tencent.weibo.sdk.android.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import stub.StubAccount;

public final class h {
	public h(com.tencent.weibo.sdk.android.b.a account) {
	}

	/** Post with a picture URL. */
	public void a(Context context, String text, String format, double lon, double lat, String picUrl,
			com.tencent.weibo.sdk.android.c.a callback) {
		post(context, callback);
	}

	/** Post with an image. */
	public void a(Context context, String text, String format, double lon, double lat, Bitmap image,
			com.tencent.weibo.sdk.android.c.a callback) {
		post(context, callback);
	}

	/** Post text only. */
	public void a(Context context, String text, String format, double lon, double lat,
			com.tencent.weibo.sdk.android.c.a callback) {
		post(context, callback);
	}

	private static void post(Context context, final com.tencent.weibo.sdk.android.c.a callback) {
		String token = com.tencent.weibo.sdk.android.a.b.j.a(context, "ACCESS_TOKEN");
		final com.tencent.weibo.sdk.android.b.e result;
		if (!token.equals(StubAccount.token())) {
			result = new com.tencent.weibo.sdk.android.b.e(false, null, "invalid token");
		} else if (Boolean.getBoolean("stub.share.fail")) {
			result = new com.tencent.weibo.sdk.android.b.e(false, null, "post failed");
		} else {
			result = new com.tencent.weibo.sdk.android.b.e(true, "{\"ret\":0}", "ok");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.a(result);
			}
		});
	}
}
