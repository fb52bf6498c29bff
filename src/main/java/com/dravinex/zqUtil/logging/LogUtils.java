/*
 * Thin static layer over android.util.Log: every level from error down to verbose has a
 * tag-and-message overload and one that also takes a Throwable, and each forwards its arguments
 * unchanged to the matching Log method.
 */
package com.dravinex.zqUtil.logging;

/*
 * Log wrapper
 */
public final class LogUtils {
	private static int logLevel = android.util.Log.INFO;

	public static final void error(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	/**
	 * Log prints the throwable's stack trace after msg, so pass exceptions here instead of
	 * concatenating them into the message.
	 */
	public static final void error(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
	}

	public static final void warn(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static final void warn(String tag, String msg, Throwable t) {
		android.util.Log.w(tag, msg, t);
	}

	public static final void info(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static final void info(String tag, String msg, Throwable t) {
		android.util.Log.i(tag, msg, t);
	}

	public static final void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static final void debug(String tag, String msg, Throwable t) {
		android.util.Log.d(tag, msg, t);
	}

	public static final void verbose(String tag, String msg, Throwable t) {
		android.util.Log.v(tag, msg, t);
	}

	public static final void verbose(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
