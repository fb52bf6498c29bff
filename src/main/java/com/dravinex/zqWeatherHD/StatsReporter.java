/*
 * Static helpers that pass a fixed key and a label to a.a. Weather source 0 sends China and any
 * other source sends Accu. reportSource maps 0, 1 and 2 to zq, qq and sina, and sends nothing for
 * other values.
 */
package com.dravinex.zqWeatherHD;

import android.content.Context;

import com.umeng.a.a;

public final class StatsReporter {

	public static void reportResource(Context context) {
		if (AppConfig.getWeatherSource() == 0) {
			a.a(context, "zq00013", "China");
		} else {
			a.a(context, "zq00013", "Accu");
		}
	}

	public static void reportSource(Context context, int source) {
		if (source == 0) {
			a.a(context, "zq00018", "zq");
		} else if (source == 1) {
			a.a(context, "zq00018", "qq");
		} else if (source == 2) {
			a.a(context, "zq00018", "sina");
		}
	}

	public static void reportGuessOpenState(Context context, boolean open) {
		a.a(context, "zq00024", "isOpen: " + open);
	}

}
