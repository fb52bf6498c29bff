/* Stand-in for the Umeng analytics SDK (obfuscated MobclickAgent): records nothing. */
package com.umeng.a;

import android.content.Context;

public final class a {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void a(Context context, String eventId) {
	}

	public static void a(Context context, String eventId, String label) {
	}
}
