/* Stand-in for the Umeng analytics SDK: records nothing. */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	/**
	 * Umeng's SDK records the event for upload to its analytics service; this stub drops it.
	 */
	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
