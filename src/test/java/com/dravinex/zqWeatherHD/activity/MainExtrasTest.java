/*
 * Drives the main screen against the stub server to check three things: promotion-code redemption,
 * the first-use guide overlays, and the achievement for keeping the menu open. Each test opens a
 * fresh MainActivity through MainScreen.open(). Frames stay paused, so finish() plays any view
 * animation to its end, idle() advances the looper for timed behaviour, and touch() stands in for
 * a finger. What must carry over between opens (granted counts, guide flags, unlocked
 * achievements) lives in the GrowthSystem, AppConfig and AchievementManager singletons. Guides are
 * found structurally by guide(), as the last child of a container whose own first child is a
 * GuideGestureView.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static com.dravinex.zqWeatherHD.TestSupport.type;
import static com.dravinex.zqWeatherHD.activity.MainScreen.finish;
import static com.dravinex.zqWeatherHD.activity.MainScreen.idle;
import static com.dravinex.zqWeatherHD.activity.MainScreen.open;
import static com.dravinex.zqWeatherHD.activity.MainScreen.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dravinex.zqUtil.view.GuideGestureView;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's promotion code, first-use guides and the menu kept open for a minute. */
@RunWith(RobolectricTestRunner.class)
public class MainExtrasTest extends OnStubServer {

	/** Sends the code from the menu's field and waits for the answer shown under it. */
	private static String redeem(MainActivity main, String code) throws Exception {
		// The info field is emptied first because the await below ends as soon as the field has
		// any text; a leftover answer from an earlier redemption would end the wait before the new
		// answer arrives.
		type(main, R.id.spread_info, "");
		type(main, R.id.spread_code, code);
		main.findViewById(R.id.spread_btn).performClick();
		await(() -> text(main, R.id.spread_info).length() > 0);
		return text(main, R.id.spread_info);
	}

	@Test
	public void aPromotionCodeGivesItsFlowersOncePerAccount() throws Exception {
		MainActivity main = open();
		// The starting counts are copied so they stay fixed even if getCounts hands back the same
		// array it later updates.
		int[] counts = GrowthSystem.getInstance().getCounts().clone();
		assertEquals(main.getString(R.string.spread_result_ok), redeem(main, "qtq2024"));
		// A good code adds one to each of the first three counts and leaves the fourth as it was.
		// For example, a start of {2, 0, 5, 1} expects {3, 1, 6, 1}.
		int[] granted = { counts[0] + 1, counts[1] + 1, counts[2] + 1, counts[3] };
		assertArrayEquals(granted, GrowthSystem.getInstance().getCounts());
		// The upper-case spelling is answered as already redeemed, so it counts as the same code.
		// The final array check shows that neither this repeat nor the unknown code grants
		// anything more.
		assertEquals(main.getString(R.string.spread_result_had), redeem(main, "QTQ2024"));
		assertEquals(main.getString(R.string.spread_result_fail), redeem(main, "NOSUCHCODE"));
		assertArrayEquals(granted, GrowthSystem.getInstance().getCounts());
	}

	/** The guide overlay last added to the parent, or null. */
	private static View guide(ViewGroup parent) {
		// ViewGroup.getChildAt returns null for an index out of range, so an empty parent falls
		// through the instanceof test to null.
		View last = parent.getChildAt(parent.getChildCount() - 1);
		return last instanceof ViewGroup && ((ViewGroup) last).getChildAt(0) instanceof GuideGestureView ? last : null;
	}

	@Test
	public void thePullGuideShowsUntilItWasSeenAndGoesOnATap() throws Exception {
		MainActivity main = open();
		ViewGroup parent = (ViewGroup) main.findViewById(R.id.parent_layout);
		View guide = guide(parent);
		// The pull guide is added while the screen opens; playing its entrance animation lets its
		// listeners run before the flags are checked.
		finish(guide);
		// Both flags are already set once the guide has been shown, before any tap, so a later
		// open skips the guide even if this one is never dismissed.
		assertTrue(AppConfig.getInstance().isGuidePulldown());
		assertTrue(AppConfig.getInstance().isGuideSlideup());
		// A tap with no movement at (10, 10) dismisses the guide; the second finish plays its exit
		// animation, which removes the overlay from the parent.
		touch(guide, 10, 10, 0, 0);
		finish(guide);
		assertNull(guide(parent));
		// A second open reads the same AppConfig flags and adds no pull guide.
		assertNull(guide((ViewGroup) open().findViewById(R.id.parent_layout)));
	}

	@Test
	public void theMenuGuideShowsOnTheFirstOpeningOnly() throws Exception {
		MainActivity main = open();
		ViewGroup container = (ViewGroup) main.findViewById(R.id.container);
		View menuButton = main.findViewById(R.id.slide_shade);
		menuButton.performClick();
		View guide = guide(container);
		finish(guide);
		assertTrue(AppConfig.getInstance().isBehindGuideSlideleft());
		touch(guide, 10, 10, 0, 0);
		finish(guide);
		assertNull(guide(container));
		menuButton.performClick();
		// The click closes the menu by sliding the content back; finish completes that slide so
		// the next click opens the menu again instead of being ignored mid-animation.
		finish(main.findViewById(R.id.parent_layout));
		menuButton.performClick();
		assertNull(guide(container));
	}

	@Test
	public void keepingTheMenuOpenForAMinuteEarnsAnAchievement() throws Exception {
		MainActivity main = open();
		View menuButton = main.findViewById(R.id.slide_shade);
		View content = main.findViewById(R.id.parent_layout);
		menuButton.performClick();
		finish(content);
		// This first opening lasts only 30 s before the click closes it.
		idle(30000);
		menuButton.performClick();
		finish(content);
		// Sixty seconds with the menu closed must not count either.
		idle(60000);
		assertFalse(AchievementManager.isUnlocked(4));

		menuButton.performClick();
		finish(content);
		// Only a full minute with the menu open unlocks the achievement.
		idle(60000);
		assertTrue(AchievementManager.isUnlocked(4));
	}
}
