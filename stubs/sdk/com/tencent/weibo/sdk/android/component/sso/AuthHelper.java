/* Stand-in for the Tencent Weibo SDK: the sign-in helper under its plain name. */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public final class AuthHelper {
	public static void unregister(Context context) {
		a.a(context);
	}
}
