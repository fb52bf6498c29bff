/*
 * Checks that one WidgetUpdateService tick reposts the ongoing weather notification (id 2) when
 * day and night have changed since it was last posted. tick() builds the service and runs one
 * startCommand. The stored last post time is put in the other half of the day, by city 101's
 * sunrise and sunset, so the first tick sees a change. The second tick, with nothing changed since
 * the first, posts nothing.
 */
package com.dravinex.zqWeatherHD.service;

import static com.dravinex.zqWeatherHD.TestSupport.cityWithData;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.WeatherData;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A class of its own: it writes AppConfig's store, which only the first test's application shares. */
@RunWith(RobolectricTestRunner.class)
public class DayNightNotificationTest extends OnStubServer {

	private static void tick(Context ctx) {
		Robolectric.buildService(WidgetUpdateService.class, new Intent(ctx, WidgetUpdateService.class)).create().startCommand(0, 1);
	}

	@Test
	public void tickRepostsTheOngoingNotificationWhenDayAndNightChange() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AppConfig.getInstance().setRemindNmWeather(true);
		WeatherData data = cityWithData(101);
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications posted while the city was set up are cleared, so the check sees only what
		// the tick posts.
		manager.cancelAll();

		Date now = new Date();
		// Minutes of the day, the unit getSunrise and getSunset are compared in.
		int minutes = now.getHours() * 60 + now.getMinutes();
		// Last posted at 02:00 (before sunrise) when it is day now, at 12:00 when it is night.
		Calendar last = Calendar.getInstance();
		// Only the hour changes; the date stays today. Day now gives 02:00 and night now gives
		// 12:00, so the last post always falls in the other half.
		last.set(Calendar.HOUR_OF_DAY, minutes >= data.getSunrise() && minutes < data.getSunset() ? 2 : 12);
		ctx.getSharedPreferences("Config", 0).edit().putLong("nmWeatherLastRefreshMs", last.getTimeInMillis()).commit();
		tick(ctx);
		assertNotNull(shadowOf(manager).getNotification(2));

		manager.cancelAll();
		tick(ctx);
		assertNull(shadowOf(manager).getNotification(2));
	}
}
