/*
 * Runs WidgetUpdateService one tick at a time, as its minute alarm would. Covered are widget
 * redraws, the time-slot controller, re-arming the next tick, auto updates inside the configured
 * window, and the daily 08:00 air-quality notices. minutes() and lastUpdate() place times relative
 * to the service's clock. The clock and placed widgets are reset after each test. Update starts
 * are counted with sent(UPDATE_START) before and after.
 */
package com.dravinex.zqWeatherHD.service;

import static com.dravinex.zqWeatherHD.TestSupport.alarm;
import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.cityWithData;
import static com.dravinex.zqWeatherHD.TestSupport.clockAt;
import static com.dravinex.zqWeatherHD.TestSupport.resetClock;
import static com.dravinex.zqWeatherHD.TestSupport.sent;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.place;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.format.Time;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.FreshCities;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.TimeSlotListener;
import com.dravinex.zqWeatherHD.WeatherChargeWarn;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.activity.MainActivity;
import com.dravinex.zqWeatherHD.widget.HomeScreen;
import com.dravinex.zqWeatherHD.widget.WidgetProvider2x1;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateServiceTest extends FreshCities {

	private static final String UPDATE_START = "com.dravinex.zqWeather.updateStart";

	@After
	public void restore() {
		resetClock();
		HomeScreen.clear();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** One tick, started as App.onCreate, ZqReceiver and the ticker's own alarm start it. */
	private static WidgetUpdateService tick() {
		return Robolectric.buildService(WidgetUpdateService.class, new Intent(ctx(), WidgetUpdateService.class))
				.create().startCommand(0, 1).get();
	}

	/** Minute of the day on the service's clock, minus this many minutes. */
	private static int minutes(int before) {
		Time now = new Time();
		now.setToNow();
		// Adding 1440 before the modulo keeps the result in 0..1439 for offsets that cross
		// midnight. At 00:30, minutes(60) = (30 - 60 + 1440) % 1440 = 1410 (23:30), and
		// minutes(-60) = 90.
		return (now.hour * 60 + now.minute - before + 1440) % 1440;
	}

	private static void lastUpdate(WeatherData data, int minutesAgo) {
		Calendar last = Calendar.getInstance();
		last.set(Calendar.HOUR_OF_DAY, minutes(minutesAgo) / 60);
		last.set(Calendar.MINUTE, minutes(minutesAgo) % 60);
		// The date stays today with only hour and minute set, and the seconds keep their current
		// value.
		data.updateDate = last.getTimeInMillis();
	}

	@Test
	public void tickRedrawsWidgetsAsksTheSlotControllerAndRearmsItself() throws Exception {
		int id = place(WidgetProvider2x1.class);
		// Style 2 draws the city name in white.
		AppConfig.setWidgetStyle(2);
		boolean[] hidden = {false};
		App.getInstance().timeSlotController.setListener(new TimeSlotListener() {
			public void onHourChanged(int status) {
			}

			public void onHide() {
				hidden[0] = true;
			}
		});

		WidgetUpdateService service = tick();
		assertEquals(Color.WHITE, ((TextView) view(id, R.id.widget_city)).getCurrentTextColor());
		// On the first start the current three-hour slot counts as used, so nothing is offered.
		assertTrue(hidden[0]);
		// The service stops itself after each tick; the next one comes from its alarm.
		assertTrue(shadowOf(service).isStoppedBySelf());
		ScheduledAlarm next = alarm(WidgetUpdateService.class.getName());
		assertEquals(AlarmManager.RTC, next.type);
		long wait = next.triggerAtTime - System.currentTimeMillis();
		// The next tick is an RTC alarm due within the coming minute.
		assertTrue(wait > 0 && wait <= 60000);
	}

	@Test
	public void autoUpdateRunsInsideTheWindowEachIntervalAfterTheLastUpdate() throws Exception {
		WeatherData data = cityWithData(101);
		// The service reads the emulated clock: from a minute's start, no wait below reaches the next minute.
		Time now = new Time();
		now.setToNow();
		// Rounds up to the next whole minute, e.g. 10:15:42 becomes 10:16:00, so hour and minute
		// stay fixed for the rest of the test.
		SystemClock.setCurrentTimeMillis((now.toMillis(false) / 60000 + 1) * 60000);
		AppConfig config = AppConfig.getInstance();
		config.setUpdateIntervalIndex(1);
		config.setUpdateTimeStart(minutes(0));
		// The window runs from now to one hour ahead; minutes(-60) is sixty minutes later.
		config.setUpdateTimeEnd(minutes(-60));
		int started = sent(UPDATE_START);
		// With interval index 1, data two hours old is due, so this tick starts one update.
		lastUpdate(data, 120);
		tick();
		assertEquals(started + 1, sent(UPDATE_START));
		// Waits until the started update is done, so the following ticks are judged with none in
		// flight.
		await(() -> !WeatherUpdater.getInstance().hasPending());

		lastUpdate(data, 60);
		tick();
		lastUpdate(data, 0);
		tick();
		lastUpdate(data, 240);
		config.setUpdateTimeStart(minutes(-1));
		// Three ticks that must start nothing. Data an hour old and data just updated are not due
		// yet. Data four hours old is due, but the window now starts one minute ahead, so now lies
		// outside it.
		tick();
		assertEquals(started + 1, sent(UPDATE_START));
	}

	@Test
	public void at8AmEachCityWithPollutedAirIsNotifiedOnceADay() throws Exception {
		cityWithData(101);
		cityWithData(127);
		// A tick earlier in the morning leaves the 08:00 check to come.
		clockAt(7, 30);
		tick();
		clockAt(8, 0);
		tick();
		NotificationManager manager = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(manager).getNotification(WeatherChargeWarn.NOTIFY_IDS_AQI[0]));
		// Only the second city gets a notice, with its name and an AQI of 210 put into the second
		// warning message.
		Notification polluted = shadowOf(manager).getNotification(WeatherChargeWarn.NOTIFY_IDS_AQI[1]);
		String message = ctx().getResources().getStringArray(R.array.aqi_warning_message)[1];
		assertEquals(String.format(message, "西安", 210), polluted.extras.getString(Notification.EXTRA_TEXT));

		// Running the notice's content intent through WeatherChargeWarn opens MainActivity flagged
		// with push_aqi.
		Robolectric.buildService(WeatherChargeWarn.class, shadowOf(polluted.contentIntent).getSavedIntent()).create().startCommand(0, 1);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("push_aqi", false));

		manager.cancelAll();
		tick();
		// A later tick the same day posts nothing again, so each notice comes once a day.
		assertEquals(0, shadowOf(manager).size());
	}
}
