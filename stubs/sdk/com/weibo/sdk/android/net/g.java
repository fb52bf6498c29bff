/* Stand-in for the Sina Weibo SDK: the listener of an API request. */
package com.weibo.sdk.android.net;

public interface g {
	void a(String response);

	void a(com.weibo.sdk.android.l error);
}
