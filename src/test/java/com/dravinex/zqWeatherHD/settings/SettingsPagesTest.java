/*
 * Opens each settings page from its row of SettingsActivity and checks what its controls store in
 * AppConfig and what they start. page() builds a fresh settings screen, clicks one row and idles.
 * pick() taps a row in the list dialog that is showing and asserts it closed. Covered are timed
 * updates, reminders and the evening push alarm, widget style and alpha with their confirm and
 * back flows, the horoscope sign and its upload to the stub server, and the options and help
 * pages. The city database is copied before each test.
 */
package com.dravinex.zqWeatherHD.settings;

import static com.dravinex.zqWeatherHD.TestSupport.alarm;
import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.sent;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.place;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.dravinex.zqUtil.db.DatabaseCopier;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.SettingsActivity;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;
import com.dravinex.zqWeatherHD.service.WidgetUpdateService;
import com.dravinex.zqWeatherHD.widget.WidgetProvider2x1;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The settings pages, each opened from its row of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends OnStubServer {

	@Before
	public void setUp() {
		DatabaseCopier.copyAsset(context(), "city.db");
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The settings screen with the page of the given row shown. */
	private static SettingsActivity page(int row) {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(context(), SettingsActivity.class)).setup().get();
		activity.findViewById(row).performClick();
		// Runs work the row click posted, so the page is shown before it is used.
		idle();
		return activity;
	}

	/** Taps a row of the list picker that is showing. */
	private static void pick(int index) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.list_dialog_list);
		// The row view comes from the adapter, so the click reaches the list's item listener as a
		// real tap would.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		idle();
		// A pick always closes the picker.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void timedUpdatePageStoresSwitchIntervalAndHours() {
		SettingsActivity activity = page(R.id.settings_update_layout);
		AppConfig config = AppConfig.getInstance();
		activity.findViewById(R.id.update_way_slip).performClick();
		assertEquals(1, config.getUpdateWay());
		// Way 1 hides the interval row; back at 0 the hour rows show again.
		assertEquals(View.GONE, activity.findViewById(R.id.repeat_selection_item).getVisibility());
		activity.findViewById(R.id.update_way_slip).performClick();
		assertEquals(0, config.getUpdateWay());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.end_item_layout).getVisibility());

		activity.findViewById(R.id.repeat_selection_item).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list);
		// One row per entry of WidgetUpdateService.INTERVALS.
		assertEquals(WidgetUpdateService.INTERVALS.length, list.getAdapter().getCount());
		pick(2);
		assertEquals(2, config.getUpdateIntervalIndex());
		assertEquals(activity.getResources().getStringArray(R.array.update_interval_entries)[2],
				text(activity, R.id.update_interval_time));

		activity.findViewById(R.id.start_item_layout).performClick();
		TimePicker start = (TimePicker) activity.findViewById(R.id.update_start_timepicker);
		assertEquals(View.VISIBLE, start.getVisibility());
		// The picker opens on the hour of the stored start minute.
		assertEquals(config.getUpdateTimeStart() / 60, (int) start.getCurrentHour());
		start.setCurrentHour(9);
		// Changing the hour stores 9 * 60 = 540 at once, with no confirm step.
		assertEquals(9 * 60, config.getUpdateTimeStart());
		assertEquals(AppConfig.formatMinutes(540), text(activity, R.id.update_start_time));
		activity.findViewById(R.id.end_item_layout).performClick();
		TimePicker end = (TimePicker) activity.findViewById(R.id.update_end_timepicker);
		end.setCurrentHour(21);
		end.setCurrentMinute(45);
		// 21:45 is stored as 21 * 60 + 45 = 1305.
		assertEquals(21 * 60 + 45, config.getUpdateTimeEnd());
		activity.findViewById(R.id.start_item_layout).performClick();
		// Tapping the start row again hides its picker.
		assertEquals(View.GONE, start.getVisibility());
	}

	private static ShadowAlarmManager.ScheduledAlarm pushAlarm() {
		return alarm("com.WeatherChargeWarn.push_request");
	}

	@Test
	public void remindersPageStoresWarningsAndSchedulesTheEveningPush() {
		SettingsActivity activity = page(R.id.settings_prompt_layout);
		// The push alarm is already scheduled when the page opens.
		assertNotNull(pushAlarm());
		activity.findViewById(R.id.remind_weather_slip).performClick();
		assertFalse(AppConfig.getInstance().isRemindWeather());
		activity.findViewById(R.id.remind_change_slip).performClick();
		assertFalse(AppConfig.getInstance().isWarnWeather());
		// Turning weather warnings off cancels the push alarm.
		assertNull(pushAlarm());
		activity.findViewById(R.id.remind_change_slip).performClick();
		assertTrue(AppConfig.getInstance().isWarnWeather());
		// Turning them on again schedules it daily, 24 * 3600 * 1000 = 86_400_000 ms.
		assertEquals(24 * 3600 * 1000L, pushAlarm().interval);
	}

	@Test
	public void widgetPageSavesStyleAndAlphaOnConfirmAndRedrawsTheWidgets() throws Exception {
		int widgetId = place(WidgetProvider2x1.class);
		SettingsActivity activity = page(R.id.settings_widget_layout);
		activity.findViewById(R.id.widget_mode_two).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.widget_green_checked).getVisibility());
		View track = activity.findViewById(R.id.widget_progress);
		// The touch x below depends on a laid-out width, so the check guards the touch.
		assertTrue(track.getWidth() > 0);
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; the down
		// lands at 42% of the track.
		track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, track.getWidth() * 0.42f, 5, 0));
		assertEquals("40%", text(activity, R.id.widget_alpha_rate));
		// Style and alpha are only shown until confirm; the stored style is still 0.
		assertEquals(0, AppConfig.getWidgetStyle());

		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals(1, AppConfig.getWidgetStyle());
		assertEquals(40, AppConfig.getWidgetAlpha());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		View board = view(widgetId, R.id.widget_board);
		// Alpha 40% becomes 255 * 40 / 100 = 102 in integer arithmetic.
		assertEquals(android.graphics.Color.argb(255 * 40 / 100, 115, 202, 210), ((ColorDrawable) board.getBackground()).getColor());
		// The first time a notice explains the widgets; its button closes the screen for good.
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The notice's button closes the page and records that the notice was shown.
		assertTrue(activity.isFinishing());
		assertEquals(1, AppConfig.getInstance().getDialogRemind());

		activity = page(R.id.settings_widget_layout);
		activity.findViewById(R.id.btn_confirm).performClick();
		// With the notice already shown, confirm closes the page at once.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void widgetPageBackAsksBeforeDroppingChangesAndKeepsTheFlowerAtOnce() {
		SettingsActivity activity = page(R.id.settings_widget_layout);
		activity.findViewById(R.id.widget_flower_slip).performClick();
		// The flower switch is stored at once, unlike style and alpha.
		assertFalse(AppConfig.isWidgetFlower());
		activity.findViewById(R.id.widget_mode_three).performClick();
		activity.findViewById(R.id.btn_previous).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.save_cancel).performClick();
		assertTrue(activity.isFinishing());
		// Cancel drops the unsaved style change and closes the page.
		assertEquals(0, AppConfig.getWidgetStyle());

		activity = page(R.id.settings_widget_layout);
		activity.findViewById(R.id.widget_mode_three).performClick();
		activity.findViewById(R.id.btn_previous).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save_sure).performClick();
		assertEquals(2, AppConfig.getWidgetStyle());
		// Sure saves the style and returns RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		activity = page(R.id.settings_widget_layout);
		activity.findViewById(R.id.btn_previous).performClick();
		assertTrue(activity.isFinishing());
		// With no changes, back closes at once, with the settings close animation.
		assertEquals(R.anim.widget_settings_close_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void horoscopePageStoresTheSignAndUploadsItForTheSignedInUser() throws Exception {
		UserInfo user = GrowthSystem.getInstance().getUserInfo();
		user.login = true;
		user.platform = 1;
		user.account = "settings_user";
		SettingsActivity activity = page(R.id.settings_constellation_layout);
		AppConfig config = AppConfig.getInstance();
		int first = config.getPrefConstellationUnlogin();
		activity.findViewById(R.id.rl_constellation).performClick();
		pick(4);
		assertEquals(4, config.getPrefConstellationUnlogin());
		// The pick is stored both in config and on the signed-in user.
		assertEquals(4, user.constellation);
		assertEquals(activity.getResources().getStringArray(R.array.prefs_constellation_entries)[4],
				text(activity, R.id.constellation_detail));
		String profile = "http://growup.example/getUserInfo.aspx?mark=1&usid=settings_user";
		// Polls the stub server until the uploaded profile carries the sign.
		await(() -> read(profile).contains("<xingzuo>4</xingzuo>"));
		// Going back to the first sign is uploaded too.
		activity.findViewById(R.id.rl_constellation).performClick();
		pick(first);
		await(() -> read(profile).contains("<xingzuo>" + first + "</xingzuo>"));
		activity.findViewById(R.id.rl_constellation).performClick();
		pick(4);
		await(() -> read(profile).contains("<xingzuo>4</xingzuo>"));

		user.login = false;
		activity.findViewById(R.id.rl_constellation).performClick();
		// Signed out, the pick is stored locally only.
		pick(7);
		assertEquals(7, config.getPrefConstellationUnlogin());
		Thread.sleep(300);
		// After a short wait the server still holds 4, so nothing was uploaded.
		assertTrue(read(profile).contains("<xingzuo>4</xingzuo>"));

		((CheckBox) activity.findViewById(R.id.constellation_checkbox)).performClick();
		assertFalse(config.isPrefConstellationSwitch());
		// Turning the horoscope off hides the sign row.
		assertEquals(View.GONE, activity.findViewById(R.id.rl_constellation).getVisibility());
	}

	private static String read(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure reads as empty text, so await keeps polling instead of throwing.
			return "";
		}
	}

	@Test
	public void optionsPageSwitchesTheGuessPromptAndOpensTheHelpGroups() {
		SettingsActivity activity = page(R.id.settings_guess_layout);
		// The new-activities flag is set before the guess prompt is switched off.
		assertTrue(AppConfig.getInstance().isPrefSettingsActivitiesNew());
		activity.findViewById(R.id.poem_checkbox).performClick();
		assertFalse(AppConfig.getInstance().isGuessOpenActivity());
		// Switching the guess prompt off also hides its dot.
		assertEquals(View.GONE, activity.findViewById(R.id.iv_festivalpalyundot).getVisibility());

		activity.findViewById(R.id.settings_help_layout).performClick();
		idle();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.settings_list);
		String[] titles = activity.getResources().getStringArray(R.array.settings_group_titles);
		// One group per title in settings_group_titles.
		assertEquals(titles.length, list.getExpandableListAdapter().getGroupCount());
		// With no group open, flat position 1 is group 1, so the click expands it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(list.isGroupExpanded(1));
		// Group 1's first child is the second entry of settings_title_entries.
		assertEquals(activity.getResources().getStringArray(R.array.settings_title_entries)[1],
				list.getExpandableListAdapter().getChild(1, 0));
	}
}
