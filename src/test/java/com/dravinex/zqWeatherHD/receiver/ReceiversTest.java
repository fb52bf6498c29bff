/*
 * Sends system broadcasts and fires scheduled alarms into the app, then checks what the receivers
 * did. Boot must start WidgetUpdateService. A returning network must start an update only when the
 * data is eight hours old or more. The midnight alarm must reset the mood. sent(action) counts
 * broadcasts of an action, so the tests compare counts taken before and after.
 */
package com.dravinex.zqWeatherHD.receiver;

import static com.dravinex.zqWeatherHD.TestSupport.alarm;
import static com.dravinex.zqWeatherHD.TestSupport.cityWithData;
import static com.dravinex.zqWeatherHD.TestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.FreshCities;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.service.WidgetUpdateService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends FreshCities {

	private static final String UPDATE_START = "com.dravinex.zqWeather.updateStart";

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static void broadcast(Intent intent) {
		ctx().sendBroadcast(intent);
		// Broadcasts are delivered on the main looper; idling runs the receivers before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsTheMinuteTicker() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Services started during application setup are cleared, so the next started service is
		// the one the boot broadcast started.
		app.clearStartedServices();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(WidgetUpdateService.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void returningNetworkUpdatesDataOlderThanEightHours() throws Exception {
		WeatherData data = cityWithData(101);
		int started = sent(UPDATE_START);
		// Data just fetched is fresh, so connectivity returning starts no update.
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(started, sent(UPDATE_START));

		// Exactly eight hours old, which the assertions show counts as stale.
		data.updateDate = System.currentTimeMillis() - 8 * 3600 * 1000L;
		// EXTRA_NO_CONNECTIVITY set means the connection was lost, so even stale data is not
		// updated.
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		assertEquals(started, sent(UPDATE_START));
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(started + 1, sent(UPDATE_START));
	}

	@Test
	public void midnightAlarmClearsTheMood() throws Exception {
		AppConfig.getInstance().setFeeling(3);
		AppConfig.getInstance().setFeelingOrder(false);
		ScheduledAlarm midnight = alarm("com.dravinex.zqWeather.FlowerReceiver.FACE_CLEAR");
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(midnight.triggerAtTime);
		// hour * 60 + minute equals 0 only at 00:00.
		assertEquals(0, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, midnight.interval);

		// The pending intent is sent directly instead of moving the clock to midnight.
		midnight.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AppConfig.getInstance().getFeeling());
		assertTrue(AppConfig.getInstance().isFeelingOrder());
		// The mood reset announces itself with exactly one updateUI broadcast.
		assertEquals(1, sent("com.dravinex.updateUI"));
	}
}
