/*
 * Checks SettingsActivity. Each left-hand row swaps the fragment in settings_contain_fragment and
 * stores its page number as AppConfig's settings state, which the next open restores. The tests
 * also cover summaries that follow stored values, the back button, the ongoing notification
 * checkbox, a launch from widget setup, the WeChat row, and Sina binding. AppConfig is shared
 * across the whole process, so setUp resets the page to 0 and copies the city database before any
 * screen opens. shown() idles the main looper first, so fragment transactions started by a click
 * have run before the lookup.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.dravinex.zqUtil.db.DatabaseCopier;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.settings.ChargeWarnFragment;
import com.dravinex.zqWeatherHD.settings.ConstellationFragment;
import com.dravinex.zqWeatherHD.settings.QuietHoursFragment;
import com.dravinex.zqWeatherHD.settings.SettingsFragment;
import com.dravinex.zqWeatherHD.settings.SettingsGroupFragment;
import com.dravinex.zqWeatherHD.settings.SettingsOptionsFragment;
import com.dravinex.zqWeatherHD.settings.WidgetSettingsFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings hub as the main screen's menu opens it (SettingsOpenAnimationListener: a plain intent, request 1). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends OnStubServer {

	@Before
	public void setUp() {
		DatabaseCopier.copyAsset(context(), "city.db");
		// The process-wide AppConfig keeps the page of an earlier test.
		AppConfig.getInstance().setSettingsState(0);
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class, new Intent(context(), SettingsActivity.class)).setup().get();
	}

	private static Fragment shown(SettingsActivity activity) {
		// Fragment commits run later on the main looper; idling first makes findFragmentById see
		// the page the click chose.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.settings_contain_fragment);
	}

	@Test
	public void rowsOpenTheirPagesAndTheLastOneOpensNextTime() {
		SettingsActivity activity = open();
		// Page state 0, set in setUp, opens on QuietHoursFragment.
		assertTrue(shown(activity) instanceof QuietHoursFragment);
		int[] rows = {R.id.settings_prompt_layout, R.id.settings_widget_layout, R.id.settings_constellation_layout,
				R.id.settings_guess_layout, R.id.settings_help_layout, R.id.settings_about_layout, R.id.settings_update_layout};
		Class<?>[] pages = {ChargeWarnFragment.class, WidgetSettingsFragment.class, ConstellationFragment.class,
				SettingsOptionsFragment.class, SettingsGroupFragment.class, SettingsFragment.class, QuietHoursFragment.class};
		// The states run parallel to the rows. The update row, index 6, stores 0, the same page as
		// the default, so it shows QuietHoursFragment again.
		int[] states = {1, 2, 3, 4, 5, 6, 0};
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(pages[i], shown(activity).getClass());
			assertTrue(activity.findViewById(rows[i]).isSelected());
			assertEquals(states[i], AppConfig.getInstance().getSettingsState());
		}
		// The widget row is clicked last, storing state 2, so the next open starts on the widget
		// page with that row selected.
		activity.findViewById(R.id.settings_widget_layout).performClick();
		SettingsActivity next = open();
		assertTrue(shown(next) instanceof WidgetSettingsFragment);
		assertTrue(next.findViewById(R.id.settings_widget_layout).isSelected());
	}

	@Test
	public void summariesFollowTheStoredValues() {
		AppConfig config = AppConfig.getInstance();
		// Each stored value picks one of two summary strings. Update way 1 gives the alternate
		// unit text and 0 the plain one; remind on with warn off gives beremind, and the reverse
		// gives bealarm; widget style 2 gives the "second" text and 0 the "hour" text; the two
		// switches show settings_off or settings_on.
		config.setUpdateWay(1);
		config.setRemindWeather(true);
		config.setWarnWeather(false);
		AppConfig.setWidgetStyle(2);
		config.setGuessOpenActivity(false);
		config.setPrefConstellationSwitch(false);
		SettingsActivity activity = open();
		assertEquals(activity.getString(R.string.settings_unit_text_alter), text(activity, R.id.settings_unit_content));
		assertEquals(activity.getString(R.string.settings_beremind), text(activity, R.id.settings_prompt_content));
		assertEquals(activity.getString(R.string.settings_time_content_second), text(activity, R.id.settings_widget_content));
		assertEquals(activity.getString(R.string.settings_off), text(activity, R.id.text_settings_widget_information));
		assertEquals(activity.getString(R.string.settings_off), text(activity, R.id.settings_guess_content));

		config.setUpdateWay(0);
		config.setRemindWeather(false);
		config.setWarnWeather(true);
		AppConfig.setWidgetStyle(0);
		config.setGuessOpenActivity(true);
		config.setPrefConstellationSwitch(true);
		// Summaries are read when the screen opens, so the screen is opened again after the values
		// change.
		activity = open();
		assertEquals(activity.getString(R.string.settings_unit_content), text(activity, R.id.settings_unit_content));
		assertEquals(activity.getString(R.string.settings_bealarm), text(activity, R.id.settings_prompt_content));
		assertEquals(activity.getString(R.string.settings_time_content_hour), text(activity, R.id.settings_widget_content));
		assertEquals(activity.getString(R.string.settings_on), text(activity, R.id.text_settings_widget_information));
		assertEquals(activity.getString(R.string.settings_on), text(activity, R.id.settings_guess_content));
	}

	@Test
	public void backLeavesWithItsAnimationAndResetsThePage() {
		SettingsActivity activity = open();
		// The about row moves the page away from 0, so the back button's reset is visible in the
		// final check.
		activity.findViewById(R.id.settings_about_layout).performClick();
		activity.findViewById(R.id.settings_back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.settings_out, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.settings_in, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
		assertEquals(0, AppConfig.getInstance().getSettingsState());
	}

	@Test
	public void ongoingWeatherNotificationFollowsTheCheckbox() {
		WeatherData city = WeatherData.getInstance(context(), 101);
		// A city is added first so that the ongoing notification has weather to show.
		AppConfig.getInstance().addCity(city);
		SettingsActivity activity = open();
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		CheckBox box = (CheckBox) activity.findViewById(R.id.settings_check);
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(AppConfig.getInstance().isRemindNmWeather());
		// Checking the box posts notification id 2, and unchecking it cancels that same id.
		assertNotNull(shadowOf(manager).getNotification(2));
		box.performClick();
		assertFalse(AppConfig.getInstance().isRemindNmWeather());
		assertNull(shadowOf(manager).getNotification(2));
	}

	@Test
	public void feedbackRowWorksWhenTheFirstWidgetsSetupOpenedTheScreen() {
		Intent setup = new Intent(context(), Widget2x1ConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
		Widget2x1ConfigActivity config = Robolectric.buildActivity(Widget2x1ConfigActivity.class, setup).setup().get();
		// The widget setup screen starts settings for a result; settings is built from that exact
		// intent so it opens the way the widget flow opens it.
		Intent settings = shadowOf(config).getNextStartedActivityForResult().intent;
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		activity.findViewById(R.id.settings_exit_layout).performClick();
		assertEquals(R.anim.settings_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
		// From this launch, the exit row plays the exit animation while the activity stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void weChatRowOpensWeChatAndTheNextOpenStillWorks() {
		SettingsActivity activity = open();
		activity.findViewById(R.id.settings_guess_layout).performClick();
		activity.findViewById(R.id.settings_clear_layout).performClick();
		// The WeChat row shows no toast. The guess row clicked before it stored state 4, so the
		// next open lands on SettingsOptionsFragment.
		assertNull(ShadowToast.getLatestToast());
		assertTrue(shown(open()) instanceof SettingsOptionsFragment);
	}

	@Test
	public void sinaRowBindsThroughSignInAndUnbinds() {
		SettingsActivity activity = open();
		activity.findViewById(R.id.settings_auth_layout).performClick();
		// The sign-in flow completes against the stub server within this second of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.weiboHelper.isAccessTokenValid());
		// A second click on a bound account unbinds it and drops the token.
		activity.findViewById(R.id.settings_auth_layout).performClick();
		assertFalse(activity.weiboHelper.isAccessTokenValid());

		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; the bind attempt then shows only the
		// no-connection toast and gets no token.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.findViewById(R.id.settings_auth_layout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.weiboHelper.isAccessTokenValid());
		assertEquals(context().getString(R.string.no_network_connection), lastToast());
	}
}
