/* Stand-in for the Tencent Weibo SDK: the result handed to an HTTP callback. */
package com.tencent.weibo.sdk.android.b;

public final class e {
	private final boolean ok;
	private final Object data;
	private final String message;

	public e(boolean ok, Object data, String message) {
		this.ok = ok;
		this.data = data;
		this.message = message;
	}

	/** Error. */
	public boolean a() {
		return !ok;
	}

	/** Payload; its toString() is the JSON. */
	public Object b() {
		return data;
	}

	/** Success. */
	public boolean c() {
		return ok;
	}

	/** Error message. */
	public String d() {
		return message;
	}
}
