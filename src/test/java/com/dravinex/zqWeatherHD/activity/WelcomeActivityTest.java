/*
 * Checks the welcome screen under Robolectric: the fade-in on its root view, which screen it opens
 * next depending on the stored guide version, the site logo, and the one-time launcher shortcut
 * with the first-launch values it stores. Every test reads the same "MyPref" preferences through
 * prefs(). nextScreen() lets the 500 ms fade run out on the main looper before asking which
 * activity was started, so the activity must already be started and resumed when it is called.
 */
package com.dravinex.zqWeatherHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Mode 0 is Context.MODE_PRIVATE. The name must match the file the activity writes, or the
	 * asserts below read only their defaults.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
	}

	private static Intent nextScreen(WelcomeActivity activity) {
		// 600 ms moves the paused main looper past the 500 ms fade, so the fade's end has started
		// the next screen. With a shorter idle, getNextStartedActivity() would still return null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstRunFadesInThenOpensGuide() {
		// Only create() has run, so the fade is set on the root but the clock has not moved. This
		// lets the test inspect the animation before anything is started.
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).create();
		WelcomeActivity activity = controller.get();
		Animation fade = activity.findViewById(R.id.rl_root_welcome).getAnimation();
		assertTrue(fade instanceof AlphaAnimation);
		assertEquals(500, fade.getDuration());
		// The guide opens only when the fade has ended.
		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.start().resume().visible();
		Intent next = nextScreen(activity);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void guideSeenOpensMain() {
		// With guideVersion stored as 4 the activity chooses MainActivity. The first test has
		// nothing stored and gets GuideActivity.
		prefs().edit().putInt("guideVersion", 4).commit();
		Intent next = nextScreen(Robolectric.setupActivity(WelcomeActivity.class));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void siteLogoHiddenForOtherSites() {
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		// The logo view is GONE, not just INVISIBLE, so it takes no layout space.
		assertEquals(View.GONE, activity.findViewById(R.id.site_logo_imageview).getVisibility());
	}

	@Test
	public void firstLaunchAddsShortcutOnceAndStoresVersion() {
		WelcomeActivity first = Robolectric.setupActivity(WelcomeActivity.class);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The shortcut is taken as the last broadcast sent while the first activity started. Any
		// earlier broadcasts are not checked.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		// The shortcut launches WelcomeActivity, so tapping the icon runs this same start-up path.
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		// The getters default to true and -1, so these results prove the activity wrote both
		// values.
		assertFalse(prefs().getBoolean("first_enter", true));
		assertEquals(App.getInstance().getVersionCode(), prefs().getInt("appVersion", -1));

		Robolectric.setupActivity(WelcomeActivity.class);
		// Comparing total counts shows that the second launch sent no broadcast at all, not just
		// no second shortcut.
		assertEquals(sent.size(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void noShortcutWhenOpenedFromWidgetSetup() {
		// enterAddWidget is the extra the widget configure flow adds when it opens the app without
		// a city.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
				.putExtra("enterAddWidget", true);
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
		assertNotNull(controller.get());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()));
		}
		// first_enter is cleared even though no shortcut was sent.
		assertFalse(prefs().getBoolean("first_enter", true));
	}
}
