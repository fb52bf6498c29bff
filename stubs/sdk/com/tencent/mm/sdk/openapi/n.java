/*
 * Stand-in for the WeChat SDK factory. WeChat counts as installed and current. A sent request is
 * answered the way WeChat answers: it starts the app's <package>.wxapi.WXEntryActivity, whose
 * a(Intent, f) hands the response to the handler. The response is a success (0) unless the system
 * property stub.share.fail is true (-1).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class n {
	private static final String EXTRA_ERR_CODE = "stub.wx.errCode";

	public static e a(final Context context, String appId, boolean checkSignature) {
		return new e() {
			public boolean a() {
				return true;
			}

			public boolean a(Intent intent, f handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				b resp = new b();
				resp.a = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.a(resp);
				return true;
			}

			public boolean a(a request) {
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, Boolean.getBoolean("stub.share.fail") ? -1 : 0);
				context.startActivity(intent);
				return true;
			}

			public boolean a(String id) {
				return true;
			}

			public boolean b() {
				return true;
			}

			public int c() {
				return 553779201;
			}

			public boolean d() {
				return true;
			}
		};
	}
}
