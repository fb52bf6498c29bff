/* Stand-in for the Tencent Weibo SDK: the sign-in listener. */
package com.tencent.weibo.sdk.android.component.sso;

public interface b {
	/** The Weibo client is not installed. */
	void a();

	/** The Weibo client's version does not fit. */
	void b();

	/** Sign-in passed. */
	void a(c token);

	/** Sign-in failed. */
	void a(int result, String err);
}
