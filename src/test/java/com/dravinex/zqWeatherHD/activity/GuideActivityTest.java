/*
 * Tests the guide screen under Robolectric. One test taps the first next button page by page until
 * the second button appears, then taps that button to reach the main screen. The other test
 * presses back. Both check that the guide finishes after starting MainActivity. The first also
 * reads the guide version from the "MyPref" preferences, but only after the activity is paused.
 */
package com.dravinex.zqWeatherHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dravinex.zqWeatherHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void nextButtonsPageThroughToMainAndStoreVersion() {
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.layoutFirst.getVisibility());

		// Each tap on guideBtn1 moves currentPage up by one, so three taps reach the page where
		// nextButtonOne is gone and nextButtonTwo shows.
		activity.findViewById(R.id.guideBtn1).performClick();
		assertEquals(1, activity.currentPage);
		assertEquals(View.VISIBLE, activity.layoutSecond.getVisibility());
		activity.findViewById(R.id.guideBtn1).performClick();
		assertEquals(View.VISIBLE, activity.layoutThird.getVisibility());
		activity.findViewById(R.id.guideBtn1).performClick();
		assertEquals(View.VISIBLE, activity.nextButtonTwo.getVisibility());
		assertEquals(View.GONE, activity.nextButtonOne.getVisibility());
		activity.nextButtonTwo.performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The version is asserted only after pause, so the test expects it to be written while
		// pausing, not on the click itself.
		controller.pause();
		assertEquals(4, activity.getSharedPreferences("MyPref", 0).getInt("guideVersion", 0));
	}

	@Test
	public void backLeavesForMain() {
		GuideActivity activity = Robolectric.setupActivity(GuideActivity.class);
		// onKeyDown is called directly instead of dispatching the event, so the activity never
		// sees a key-up.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
