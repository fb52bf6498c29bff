/*
 * Checks behaviour shared by the app's screens, using GuideActivity. Windows have no title bar,
 * and App keeps a list of live activities that gains a screen when it is created and loses it when
 * it is destroyed. An achievement unlock delivered to a screen starts the TouchNotice service with
 * the achievement id.
 */
package com.dravinex.zqWeatherHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.achievement.TouchNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void screensHaveNoTitleAndStayListedWhileAlive() {
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity activity = controller.get();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(App.getInstance().getActivities().contains(activity));
		// The full pause, stop and destroy sequence runs, so removal from the list is checked at
		// the real end of the lifecycle.
		controller.pause().stop().destroy();
		assertFalse(App.getInstance().getActivities().contains(activity));
	}

	@Test
	public void unlockedAchievementShowsTheNotice() {
		GuideActivity activity = Robolectric.setupActivity(GuideActivity.class);
		activity.onAchievementUnlocked(7);
		Intent notice = shadowOf(activity.getApplication()).getNextStartedService();
		// Setup may have started other services, so the queue is drained until TouchNotice's start
		// is reached; the test fails if it never comes.
		while (notice != null && !TouchNotice.class.getName().equals(notice.getComponent().getClassName())) {
			notice = shadowOf(activity.getApplication()).getNextStartedService();
		}
		assertEquals(7, notice.getIntExtra("id", 0));
	}
}
