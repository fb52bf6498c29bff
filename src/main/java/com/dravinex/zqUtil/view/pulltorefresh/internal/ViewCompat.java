/*
 * Schedules a runnable for the next animation frame of a view, falling back to a fixed delay
 * before Jelly Bean.
 */
package com.dravinex.zqUtil.view.pulltorefresh.internal;

import android.os.Build;
import android.view.View;

/**
 * Runs a runnable on the next animation frame of a view.
 */
public final class ViewCompat {

	private ViewCompat() {
	}

	public static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.postOnAnimation(runnable);
		} else {
			// 1000 / 60 is integer division, so the delay is 16 ms, about one frame at 60 fps.
			view.postDelayed(runnable, 1000 / 60);
		}
	}
}
