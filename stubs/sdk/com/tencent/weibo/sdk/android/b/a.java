/* Stand-in for the Tencent Weibo SDK: the account a request is made for (the APIs check the stored token). */
package com.tencent.weibo.sdk.android.b;

public final class a {
	public a(String accessToken) {
	}
}
