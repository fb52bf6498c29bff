/*
 * Checks what App.onCreate leaves behind under Robolectric, where the test application is the
 * app's own App: the static instance, a started WidgetUpdateService, scheduled alarms and a device
 * id.
 */
package com.dravinex.zqWeatherHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dravinex.zqWeatherHD.service.WidgetUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void onCreateStartsTickerAndSchedulesAlarms() {
		App app = (App) RuntimeEnvironment.getApplication();
		assertSame(app, App.getInstance());
		// getNextStartedService returns the earliest start not yet consumed, so the widget service
		// must be the first service App starts.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WidgetUpdateService.class.getName(), service.getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Mood reset, AQI reset and the evening warning push are armed.
		assertTrue(shadowOf(alarms).getScheduledAlarms().size() >= 3);
		assertFalse(App.deviceId.isEmpty());
	}
}
