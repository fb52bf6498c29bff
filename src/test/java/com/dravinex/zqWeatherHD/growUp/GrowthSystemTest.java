/*
 * Drives the GrowthSystem singleton directly: flower stages on alarms, picking, login exp, buying
 * levels with petals, and the daily upload to the stub server. Before each test the singleton is
 * cleared so getInstance rebuilds it from stored preferences. The framework clock is also set to
 * real time so day checks see today. ring() moves the main looper up to the first elapsed-realtime
 * alarm and fires it, so each stage's duration is measured as the wait it returns.
 */
package com.dravinex.zqWeatherHD.growUp;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.get;
import static com.dravinex.zqWeatherHD.TestSupport.register;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.dravinex.zqUtil.db.DatabaseCopier;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.WeatherData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The flower garden: stages on alarms, petals, exp and levels, and the daily upload. */
@RunWith(RobolectricTestRunner.class)
public class GrowthSystemTest extends OnStubServer {

	@Before
	public void freshGarden() {
		// The garden as a new start reads it from this test's data folder.
		GrowthSystem.instance = null;
		// The framework's clock (DateUtils.isToday) starts in 1970 under Robolectric: today, as for the app.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets time run to the flower's alarm (on the elapsed clock), which goes off; the wait, or -1 without one. */
	private static long ring() {
		ShadowAlarmManager alarms = shadowOf(context().getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.type == AlarmManager.ELAPSED_REALTIME_WAKEUP) {
				// The wait is measured from now on the elapsed clock. A seedling alarm set at
				// elapsed + 3_600_000 gives a wait of 3_600_000.
				long wait = alarm.triggerAtTime - SystemClock.elapsedRealtime();
				// Time must really pass before the alarm fires. Fired early, the receiver leaves
				// the stage unchanged, as the early onReceive above shows.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
				alarms.fireAlarm(alarm);
				// Runs the work the alarm's broadcast posted before the stage is checked.
				shadowOf(Looper.getMainLooper()).idle();
				// Only the first elapsed alarm is fired per call, so each call moves the flower
				// one stage at most.
				return wait;
			}
		}
		return -1;
	}

	@Test
	public void flowerGrowsOnItsAlarmsAndGivesAPetalWhenPicked() {
		GrowthSystem growth = GrowthSystem.getInstance();
		List<Integer> events = new ArrayList<>();
		// The main screen observes the garden.
		growth.addObserver((observable, event) -> events.add(((IntPair) event).first));
		Flower flower = growth.getFlower();
		assertEquals(Flower.STOCK, flower.state);
		// The main screen's first run: a flower four minutes from ripe.
		growth.beginFirstGrowth();
		assertEquals(Flower.STAGE2, flower.state);
		// An alarm that comes early changes nothing.
		new GrowUpReceiver().onReceive(context(), new Intent("com.dravinex.zqWeather.growUp"));
		assertEquals(Flower.STAGE2, flower.state);
		// Four minutes is 240_000 ms, the wait before STAGE2 turns ripe.
		assertEquals(4 * 60_000, ring());
		assertEquals(Flower.STAGE3, flower.state);
		// A ripe flower schedules no further elapsed alarm, so ring() finds none.
		assertEquals(-1, ring());

		flower.harvest();
		int[] petals = new int[4];
		// The expected counts are built from whatever kind the flower has, one petal of that kind.
		petals[flower.kind] = 1;
		assertArrayEquals(petals, growth.getCounts());
		assertEquals(5, growth.getProgress());
		assertTrue(growth.getAchievements()[0]);
		assertEquals(Flower.STOCK, flower.state);

		// Stock, seedling (1 h), two stages of 30 min, then ripe again.
		long[] waits = {2_000, 3_600_000, 1_800_000, 1_800_000};
		// The loop needs STAGE0..STAGE3 to be consecutive ints from 0, because the stage both
		// indexes waits and is compared to state.
		for (int stage = Flower.STAGE0; stage <= Flower.STAGE3; stage++) {
			assertEquals(waits[stage], ring());
			assertEquals(stage, flower.state);
		}
		// Five alarms changed the stage in this test (the one to STAGE3 above and four in the
		// loop), and five type-1 events were seen.
		assertEquals(5, Collections.frequency(events, 1));

		// A new start reads the garden back.
		GrowthSystem.instance = null;
		// A rebuilt singleton reads the same counts and the ripe stage, so both are stored and not
		// only held in memory.
		assertArrayEquals(petals, GrowthSystem.getInstance().getCounts());
		assertEquals(Flower.STAGE3, GrowthSystem.getInstance().getFlower().state);
	}

	@Test
	public void dailyLoginGivesExpAndPetalsBuyTheNextLevel() {
		// Seeded before getInstance so the new singleton reads four consecutive days and a last
		// login exactly one day ago.
		context().getSharedPreferences("GrowthSystem", 0).edit().putInt("continuous_login_days", 4)
				.putLong("last_login_time", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS).commit();
		GrowthSystem growth = GrowthSystem.getInstance();
		// The first check on a new day counts day five and adds exp. A second check the same day
		// returns false and adds nothing.
		assertTrue(growth.checkLogin());
		assertEquals(5, growth.getLoginDays());
		assertEquals(25, growth.getProgress());
		assertFalse(growth.checkLogin());
		assertEquals(25, growth.getProgress());

		assertFalse(growth.canLevelUp());
		// Petals are spread over the kinds in turn. At level 0, four over three kinds gives 2,1,1;
		// from level 6, four over four kinds gives 1,1,1,1.
		growth.addFlowers(4);
		assertArrayEquals(new int[] {2, 1, 1, 0}, growth.getCounts());
		assertTrue(growth.canLevelUp());
		// The level-up spends one petal of kind 0 and resets progress to 0.
		growth.advanceLevel();
		assertEquals(1, growth.getLevel());
		assertEquals(0, growth.getProgress());
		assertArrayEquals(new int[] {1, 1, 1, 0}, growth.getCounts());

		// From level 6 a fourth kind of petal grows.
		growth.setLevel(5);
		// Fifteen petals over three kinds is five each, and the step from 5 to 6 spends all of
		// them.
		growth.addFlowers(15);
		growth.advanceLevel();
		assertEquals(6, growth.getLevel());
		assertTrue(growth.getAchievements()[2]);
		assertArrayEquals(new int[] {0, 0, 0, 0}, growth.getCounts());
		growth.addFlowers(4);
		assertArrayEquals(new int[] {1, 1, 1, 1}, growth.getCounts());
	}

	@Test
	public void aFullWeatherUpdateUploadsTheGrowthOnceADay() throws Exception {
		// The city database is copied before city 101 is added, which starts the weather update.
		DatabaseCopier.copyAsset(context(), "city.db");
		register("daily@example.com", "abc123", "ab");
		UserInfo user = GrowthSystem.getInstance().getUserInfo();
		user.platform = 0;
		user.account = "daily@example.com";
		user.login = true;
		// Seven petals of kind 0, which the stub server reports back as flower1.
		GrowthSystem.getInstance().setCount(0, 7);
		AppConfig.getInstance().addCity(WeatherData.getInstance(context(), 101));
		// Polls until the stored upload time falls on today, which is set once the upload after
		// the full update is done.
		await(() -> DateUtils.isToday(AppConfig.getInstance().getUploadFlowerTime()));
		assertTrue(get("getUserData.aspx?mark=0&usid=daily@example.com").contains("<flower1>7</flower1>"));
	}
}
