/*
 * Keeps the latest 100 operation times, filling zero slots first and then shifting left, so span
 * measures the newest 100.
 */
package com.dravinex.zqWeatherHD.achievement;

final class TimestampBuffer {
	final AchievementManager owner;
	private long[] timestamps;

	public TimestampBuffer(AchievementManager manager) {
		owner = manager;
		timestamps = new long[100];
		for (int i = 0;; i++) {
			if (i >= 100) {
				return;
			}
			timestamps[i] = 0L;
		}
	}

	public final long span() {
		// Before slot 99 holds a time this is zero or negative.
		return timestamps[99] - timestamps[0];
	}

	public final void push(long ms) {
		int slot = 0;
		for (slot = 0; slot < 100; slot++) {
			if (timestamps[slot]==0) {
				timestamps[slot] = ms;
				break;
			}
		}
		if (slot == 100) {
			for (int j = 0;; j++) {
				if (j >= 99) {
					timestamps[99] = ms;
					break;
				}
				timestamps[j] = timestamps[j + 1];
			}
		}
	}
}
