/*
 * Tests the app's notifications against weather from the stub server. Cities are added with
 * cityWithData, which waits for their weather. The posted notifications are read from the shadow
 * NotificationManager, and their content intents are fired by hand. WeatherChargeWarn's evening
 * push is driven by starting the service with the intent held by its alarm, under a clock set with
 * clockAt. The time zone is restored after each test.
 */
package com.dravinex.zqWeatherHD;

import static com.dravinex.zqWeatherHD.TestSupport.alarm;
import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.cityWithData;
import static com.dravinex.zqWeatherHD.TestSupport.clockAt;
import static com.dravinex.zqWeatherHD.TestSupport.drainAsyncTasks;
import static com.dravinex.zqWeatherHD.TestSupport.resetClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.activity.MainActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The notifications: NM's ongoing weather and warning notices, and WeatherChargeWarn's push, tip and dialog. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends FreshCities {

	/**
	 * Actions of WeatherChargeWarn's daily request alarm and of its retry alarm; TestSupport.alarm
	 * finds the scheduled alarms by these actions.
	 */
	private static final String REQUEST = "com.WeatherChargeWarn.push_request";
	private static final String REPEAT = "com.WeatherChargeWarn.push_repeat";

	/**
	 * clockAt changes the JVM's default time zone, which would otherwise carry into later tests.
	 */
	@After
	public void restoreZone() {
		resetClock();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification posted(int id) {
		return shadowOf(notifications()).getNotification(id);
	}

	/**
	 * Creates the service and delivers a single start command, the way a fired alarm or
	 * notification would start it.
	 */
	private static void push(Intent intent) {
		Robolectric.buildService(WeatherChargeWarn.class, intent).create().startCommand(0, 1);
	}

	/**
	 * The intent that tapping the notification would send, read from its PendingIntent.
	 */
	private static Intent tap(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static Intent nextScreen() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void ongoingNotificationShowsTheUpdatedCityAndOpensMain() throws Exception {
		AppConfig.getInstance().setRemindNmWeather(true);
		WeatherData data = cityWithData(101);
		// The ongoing weather notice is posted under id 2 once the city's weather arrives.
		Notification ongoing = posted(2);
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The RemoteViews are applied to build a real view, so the texts shown can be read.
		View view = ongoing.contentView.apply(ctx(), null);
		assertEquals("北京", ((TextView) view.findViewById(R.id.notification_cityname1)).getText().toString());
		WeatherData.Weather today = data.getWeather(data.getTodayIndex());
		assertEquals(ctx().getString(R.string.text_temp_range, today.getMinTemperature(), today.getMaxTemperature()),
				((TextView) view.findViewById(R.id.notification_tem2)).getText().toString());
		assertEquals(MainActivity.class.getName(), tap(ongoing).getComponent().getClassName());
		// Opening main from the notice sets enter_way to true.
		assertTrue(tap(ongoing).getBooleanExtra("enter_way", false));

		notifications().cancelAll();
		AppConfig.getInstance().setRemindNmWeather(false);
		// With the setting off, a direct call posts nothing.
		NM.showWeatherNotification(ctx());
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void newWarningIsNotifiedOncePerCityWhileMainIsNotInFront() throws Exception {
		cityWithData(102);
		WeatherData beijing = cityWithData(101);
		// Of the two cities added, the assertions expect no notice under the first warning id and
		// Beijing's warning under the second.
		assertNull(posted(NM.noticeIds[0]));
		Notification warning = posted(NM.noticeIds[1]);
		assertEquals("天气预警-" + beijing.getWarningText(), warning.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(beijing.getWarningContext(), warning.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), tap(warning).getComponent().getClassName());

		notifications().cancelAll();
		// The warning was already notified, so calling again posts nothing.
		WeatherUpdater.notifyWarning(beijing);
		// A zero warningDateMs makes the warning count as new, but with MainActivity in front it
		// must still post nothing; the finally block clears the static flag even if the call
		// throws.
		beijing.warningDateMs = 0;
		MainActivity.isResumed = true;
		try {
			WeatherUpdater.notifyWarning(beijing);
		} finally {
			MainActivity.isResumed = false;
		}
		// Runs anything the calls posted to the main thread before counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications()).size());

		// A city deleted while its update ran has no notice left to post.
		AppConfig.getInstance().deleteCity(101);
		notifications().cancelAll();
		beijing.warningDateMs = 0;
		WeatherUpdater.notifyWarning(beijing);
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void eveningPushNotifiesEachCityWarningOnceADay() throws Exception {
		// The daily request alarm must be set for 18:04 to 18:52 and repeat every day.
		ScheduledAlarm daily = alarm(REQUEST);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(daily.triggerAtTime);
		assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
		assertTrue(at.get(Calendar.MINUTE) >= 4 && at.get(Calendar.MINUTE) <= 52);
		assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

		cityWithData(101);
		cityWithData(102);
		// 18:30 is inside the evening window, so the push runs now.
		clockAt(18, 30);
		push(shadowOf(daily.operation).getSavedIntent());
		await(() -> posted(WeatherChargeWarn.NOTIFY_IDS_WARNING[0]) != null);
		Notification warning = posted(WeatherChargeWarn.NOTIFY_IDS_WARNING[0]);
		assertEquals(ctx().getString(R.string.evening_warning_title), warning.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("北京市气象台发布大风蓝色预警：请注意防范", warning.extras.getString(Notification.EXTRA_TEXT));
		// Only one warning notice is posted for the two cities; the second id stays empty.
		assertNull(posted(WeatherChargeWarn.NOTIFY_IDS_WARNING[1]));

		notifications().cancelAll();
		push(shadowOf(daily.operation).getSavedIntent());
		// Nothing appears on a second push, so there is no condition to wait for; draining the
		// AsyncTasks makes sure its work has finished before checking that no notice was posted
		// and no retry was scheduled.
		drainAsyncTasks();
		assertEquals(0, shadowOf(notifications()).size());
		assertNull(alarm(REPEAT));
	}

	@Test
	public void pushRetriesEveryFiveMinutesWhenFailedOrOfflineUntilTheEveningIsOver() throws Exception {
		// The warning server knows no 石家庄.
		AppConfig.getInstance().addCity(WeatherData.getInstance(ctx(), 105));
		// The request is built by hand with the same action the daily alarm sends.
		Intent request = new Intent(ctx(), WeatherChargeWarn.class).setAction(REQUEST);
		clockAt(19, 0);
		push(request);
		drainAsyncTasks();
		// The failed request schedules a retry every 5 * 60 * 1000 = 300000 ms.
		ScheduledAlarm repeat = alarm(REPEAT);
		assertEquals(5 * 60 * 1000, repeat.interval);

		// At 20:00 the retry run schedules no further retry, because the evening is over.
		clockAt(20, 0);
		push(shadowOf(repeat.operation).getSavedIntent());
		assertNull(alarm(REPEAT));

		// When offline, the retry is scheduled before any AsyncTask runs, so it is checked without
		// draining.
		clockAt(18, 0);
		shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		push(request);
		assertNotNull(alarm(REPEAT));
	}

	@Test
	public void feelsLikeTipOpensTheWarningDialogThatSharesOrOpensMain() throws Exception {
		// The server's 哈尔滨 is -14 and feels like -21: the day's first update tips, once.
		AppConfig.getInstance().setUseDate("");
		WeatherData data = cityWithData(110);
		Notification tip = posted(WeatherChargeWarn.NOTIFY_IDS_TIP[0]);
		String text = ctx().getString(R.string.warningTemp, "哈尔滨", "-21");
		assertEquals(text, tip.extras.getString(Notification.EXTRA_TEXT));
		notifications().cancelAll();
		// The same day's stats applied again post no second tip.
		WeatherUpdater.applyWeatherStats(WeatherUpdater.getInstance(), data);
		assertEquals(0, shadowOf(notifications()).size());

		// Tapping the tip starts the service, which opens the warning dialog.
		push(tap(tip));
		Intent open = nextScreen();
		assertEquals(WeatherChargeWarn.WarnDialog.class.getName(), open.getComponent().getClassName());
		WeatherChargeWarn.WarnDialog dialog = Robolectric.buildActivity(WeatherChargeWarn.WarnDialog.class, open).setup().get();
		assertEquals(ctx().getString(R.string.weatherTips), ((TextView) dialog.findViewById(R.id.warn_titleView)).getText().toString());
		assertEquals(text, ((TextView) dialog.findViewById(R.id.warn_dataView)).getText().toString());
		dialog.findViewById(R.id.warn_shareButton).performClick();
		Intent share = nextScreen();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser's inner intent carries the tip text.
		assertEquals(text, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(dialog.isFinishing());
		// The first share unlocks its achievement.
		assertTrue(AchievementManager.isUnlocked(2));

		// A fresh dialog built from the same intent; its other button opens main.
		dialog = Robolectric.buildActivity(WeatherChargeWarn.WarnDialog.class, open).setup().get();
		dialog.findViewById(R.id.button).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
	}
}
