/* Stand-in for the Tencent stat (MTA) SDK: records nothing. */
package com.tencent.stat;

import android.content.Context;

public final class StatService {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
