/* Stand-in for the WeChat SDK: a request that sends a message. */
package com.tencent.mm.sdk.openapi;

public final class j extends a {
	public WXMediaMessage b;
	/** Scene: 0 chat, 1 timeline. */
	public int c;
}
