/*
 * Stand-in for the Baidu location SDK client. A request delivers, on the main looper, the location
 * in the system properties stub.location.lat and stub.location.lon, or null (failure) when they
 * are absent or not numbers.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class g {
	private d listener;
	private volatile boolean started;

	public g(Context context) {
	}

	/** Access key. */
	public void a(String key) {
	}

	public void a(l option) {
	}

	/** Register a listener. */
	public void b(d locationListener) {
		listener = locationListener;
	}

	/** Start. */
	public void d() {
		started = true;
	}

	/** Started. */
	public boolean c() {
		return started;
	}

	/** Stop. */
	public void e() {
		started = false;
	}

	/** Request a location. */
	public void b() {
		final d target = listener;
		if (!started || target == null) {
			return;
		}
		BDLocation location = null;
		String lat = System.getProperty("stub.location.lat");
		String lon = System.getProperty("stub.location.lon");
		if (lat != null && lon != null) {
			try {
				location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lon));
			} catch (NumberFormatException e) {
				location = null;
			}
		}
		final BDLocation result = location;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (started) {
					target.a(result);
				}
			}
		});
	}
}
