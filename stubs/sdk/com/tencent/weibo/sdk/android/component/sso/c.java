/* Stand-in for the Tencent Weibo SDK: the token a sign-in returns. */
package com.tencent.weibo.sdk.android.component.sso;

public final class c {
	/** Access token. */
	public String a;
	/** Expires in, seconds. */
	public long b;
	/** Refresh token. */
	public String c;
	/** Open id. */
	public String d;
}
