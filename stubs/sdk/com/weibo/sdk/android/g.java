/* Stand-in for the Sina Weibo SDK: the sign-in listener. */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface g {
	/** Cancelled. */
	void a();

	/** Complete, with access_token and expires_in. */
	void a(Bundle values);

	void a(k error);

	void a(l error);
}
