/* Stand-in for the Tencent Weibo SDK: the callback of an API request. */
package com.tencent.weibo.sdk.android.c;

public interface a {
	void a(Object result);
}
