/*
 * Runnable posted to the main looper by onUnlocked; when run, it calls onAchievementUnlocked with
 * its id on each listener registered in AchievementManager.
 */
package com.dravinex.zqWeatherHD.achievement;

import java.util.Iterator;

final class AchievementNotifier implements Runnable {
	final int achievementId;

	AchievementNotifier(int id) {
		this.achievementId = id;
	}

	@Override
	public final void run() {
		Iterator iterator = AchievementManager.listeners.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return;
			}
			((AchievementListener) iterator.next())
					.onAchievementUnlocked(this.achievementId);
		}
	}
}
