/*
 * Follows one achievement from progress, to unlock, to the notice on screen. AchievementManager
 * counts cities through setCityCount and checkAchievement. At the threshold it unlocks achievement
 * 5, adds experience to GrowthSystem, raises AppConfig's flower update tips, and has TouchNotice
 * started with the id through the screen in front. TouchNotice shows one notice at a time, queues
 * any later ones, and stops itself after the last one is hidden. reset forgets what was unlocked.
 */
package com.dravinex.zqWeatherHD.achievement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.FindbackActivity;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test: AchievementManager and AchievementData are process-wide singletons. */
@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {

	private static String text(TouchNotice notice, int id) {
		return ((TextView) notice.noticeView.findViewById(id)).getText().toString();
	}

	@Test
	public void unlockGivesExpOnceAndTheNoticeShowsOverTheScreenInFront() {
		Context context = RuntimeEnvironment.getApplication();
		// Any of the app's screens hears unlocks while it is in front.
		Robolectric.setupActivity(FindbackActivity.class);
		AchievementManager manager = AchievementManager.getInstance(context);
		GrowthSystem growth = GrowthSystem.getInstance();
		// The experience before the unlock is kept as a baseline, so the check compares the gain
		// and not an absolute value.
		int exp = growth.getProgress();
		manager.setCityCount(5);
		manager.checkAchievement(5);
		assertFalse(AchievementManager.isUnlocked(5));
		// Progress row 4 belongs to achievement 5, since rows count from zero. It holds the
		// current and required counts, here 5 of 9 cities.
		assertArrayEquals(new int[] {5, 9}, AchievementManager.getProgress()[4]);

		// Nine cities.
		manager.setCityCount(9);
		manager.checkAchievement(5);
		// Checking twice at nine cities shows the 30 experience is given once; a repeated unlock
		// would have made the gain 60.
		manager.checkAchievement(5);
		assertTrue(AchievementManager.isUnlocked(5));
		assertEquals(exp + 30, growth.getProgress());
		assertEquals(1, AppConfig.getInstance().getFlowerUpdateTips());
		// Once the achievement is unlocked, its progress row reads 0 of 0.
		assertArrayEquals(new int[] {0, 0}, AchievementManager.getProgress()[4]);
		// Running the main looper lets the queued relay start the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = null;
		// The last TouchNotice start is kept, in case other services were started as well.
		for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			start = TouchNotice.class.getName().equals(service.getComponent().getClassName()) ? service : start;
		}
		assertEquals(5, start.getIntExtra("id", -1));

		TouchNotice notice = Robolectric.buildService(TouchNotice.class, start).create().startCommand(0, 1).get();
		String[] names = context.getResources().getStringArray(R.array.achievement_name_items);
		assertEquals(View.VISIBLE, notice.noticeView.getVisibility());
		assertEquals(names[4] + " " + context.getString(R.string.tip_achieved), text(notice, R.id.notice_title));
		assertEquals(" +30 exp", text(notice, R.id.notice_exp));
		// A second unlock waits until the first notice has gone.
		notice.onStart(new Intent().putExtra("id", 1), 2);
		assertEquals(names[4] + " " + context.getString(R.string.tip_achieved), text(notice, R.id.notice_title));
		// Each 3600 ms wait outlasts one notice. After the first wait the queued notice for id 1
		// (names[0]) is showing; after the second the view is hidden and the service has stopped
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		assertEquals(names[0] + " " + context.getString(R.string.tip_achieved), text(notice, R.id.notice_title));
		assertEquals(View.VISIBLE, notice.noticeView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		assertEquals(View.INVISIBLE, notice.noticeView.getVisibility());
		assertTrue(shadowOf(notice).isStoppedBySelf());

		// Signing out forgets the achievements.
		AchievementManager.reset();
		assertFalse(AchievementManager.isUnlocked(5));
	}
}
