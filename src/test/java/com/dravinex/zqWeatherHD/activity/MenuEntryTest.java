/*
 * Checks that the user head in the main screen's menu starts UserProfileActivity for a result once
 * the GrowthSystem user is marked signed in. opened() clicks a button and reads the class of the
 * next activity started for a result from Robolectric's shadow.
 */
package com.dravinex.zqWeatherHD.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dravinex.zqUtil.db.DatabaseCopier;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The main screen's menu opens a signed-in user's profile. The main screen is resumed but not
 * drawn: its weather animations redraw without end, which Robolectric's looper never gets past.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuEntryTest {

	private static String opened(Activity main, int button) {
		main.findViewById(button).performClick();
		// Robolectric returns null when nothing was started for a result, so a
		// NullPointerException here means the click started nothing that way.
		return shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName();
	}

	@Test
	public void signedInUserHeadOpensTheProfile() throws Exception {
		StubServer.start();
		DatabaseCopier.copyAsset(RuntimeEnvironment.getApplication(), "city.db");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		// The flag is set after the screen is built because the click reads it only at the moment
		// of the tap.
		GrowthSystem.getInstance().getUserInfo().login = true;
		assertEquals(UserProfileActivity.class.getName(), opened(main, R.id.behind_header_user));
	}
}
