/* Stand-in for the Sina Weibo SDK: the app's registration. */
package com.weibo.sdk.android;

public final class e {
	public static e a(String appKey, String appSecret) {
		return new e();
	}
}
