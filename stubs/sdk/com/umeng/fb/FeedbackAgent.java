/* Stand-in for the Umeng feedback SDK: there is no feedback service, so e() opens nothing. */
package com.umeng.fb;

import android.content.Context;

public final class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void e() {
	}
}
