/*
 * When the activity's achievementEnabled flag is set, gets the AchievementManager for the
 * activity, clears its stats and then calls checkAchievement with 4; when the flag is off, running
 * it does nothing.
 */
package com.dravinex.zqWeatherHD.activity;


import com.dravinex.zqWeatherHD.achievement.AchievementManager;

final class AchievementCheckRunnable
    implements Runnable {

    public final void run() {
        if (activity.achievementEnabled) {
            AchievementManager achievementmanager = AchievementManager.getInstance(activity);
            achievementmanager.clearStats();
            achievementmanager.checkAchievement(4);
        }
    }

    final MainActivity activity;

    AchievementCheckRunnable(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
