/*
 * Callback run on the main thread when an achievement id unlocks.
 */
package com.dravinex.zqWeatherHD.achievement;

public interface AchievementListener {
	void onAchievementUnlocked(int achievementId);
}
