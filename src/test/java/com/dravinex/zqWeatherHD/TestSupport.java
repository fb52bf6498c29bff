/*
 * Holds the helpers the tests share. They wait for the app's background work by running the paused
 * main looper while real threads proceed, and for AsyncTasks and the weather updater. They find
 * alarms and sent broadcasts, set the clocks the app reads, read the growth server directly, and
 * work on screens and toasts. await is the basis of most helpers: it polls a condition and ends
 * with an assertion rather than returning false.
 */
package com.dravinex.zqWeatherHD;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the tests share: waiting for the app's worker threads, AsyncTasks and alarms, the clocks it
 * reads, the growth server stand-in as tests reach it directly, screen input and the toasts shown.
 */
public final class TestSupport {

	/** The default time zone before clockAt changed it. */
	private static final TimeZone ZONE = TimeZone.getDefault();

	/**
	 * Only static helpers; no instances.
	 */
	private TestSupport() {
	}

	/** Runs the paused main looper while the app's threads work, until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 200 rounds. Each round moves the main looper 100 ms forward and sleeps 50
		// ms so that background threads can progress: at most 20 s of looper time and about 10 s
		// of real time. A final idle runs any messages posted during the last check.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits until the AsyncTasks queued so far have run and delivered their results. */
	public static void drainAsyncTasks() throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks in the order given, so this marker runs only after every
		// task queued before it. Results posted by then are delivered by await's looper idling.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		await(done::get);
	}

	/** Waits until no thread runs code of this class (its full name), joining each thread found in it. */
	public static void joinThreadsRunning(String className) throws InterruptedException {
		// After any join the scan starts again, since threads may have started in the meantime; it
		// ends only when a full scan finds no thread with a frame of this class.
		for (boolean found = true; found;) {
			found = false;
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				if (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().equals(className))) {
					thread.getKey().join();
					found = true;
				}
			}
		}
	}

	/**
	 * Waits until the weather updater's threads wait on their empty queues, so that none of their work
	 * (a result broadcast) runs on into the next test, when Robolectric has torn the app down.
	 */
	public static void awaitUpdaterIdle() throws InterruptedException {
		WeatherUpdater updater = WeatherUpdater.getInstance();
		// The updater counts as idle when nothing is pending, the living queue is empty, and every
		// WeatherFetchThread and LivingDataThread is WAITING with its first frame outside
		// java.lang.Object in run, that is, waiting for work straight from run. A thread waiting
		// anywhere else fails the check. With no such threads, allMatch holds.
		await(() -> !updater.hasPending() && updater.livingQueue.isEmpty() && Thread.getAllStackTraces().entrySet().stream()
				.filter(thread -> thread.getKey() instanceof WeatherFetchThread || thread.getKey() instanceof LivingDataThread)
				.allMatch(thread -> thread.getKey().getState() == Thread.State.WAITING && Arrays.stream(thread.getValue())
						.filter(frame -> !frame.getClassName().equals("java.lang.Object")).findFirst()
						.map(frame -> frame.getMethodName().equals("run")).orElse(false)));
	}

	/** Adds a city as the city panel does and waits until the stub server's weather arrived. */
	public static WeatherData cityWithData(int cityId) throws InterruptedException {
		// Waits on the WeatherData instance that AppConfig holds for this id, which the updater
		// fills.
		AppConfig.getInstance().addCity(WeatherData.getInstance(RuntimeEnvironment.getApplication(), cityId));
		WeatherData data = AppConfig.getInstance().getWeatherDataById(cityId);
		// The updater must also have no pending work, so that any notices the update posts are
		// already there.
		await(() -> data.hasData && !WeatherUpdater.getInstance().hasPending());
		return data;
	}

	/** How many broadcasts with this action the app has sent. */
	public static int sent(String action) {
		// Counts matching actions, including repeats: two broadcasts with the same action count as
		// 2.
		int count = 0;
		// A copy: the app's threads add to the list while this reads it.
		for (Intent intent : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
			count += action.equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	/** The scheduled alarm whose intent has this action or goes to this class, or null. */
	public static ScheduledAlarm alarm(String actionOrClass) {
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (actionOrClass.equals(intent.getAction()) || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Sets both clocks the app reads to this time of day: the SDK's (which starts in 1970 under
	 * Robolectric) to the real time, and the default time zone so that the real time reads so.
	 */
	public static void clockAt(int hour, int minute) throws InterruptedException {
		// Waits while more than 50 seconds of the current minute have passed, so the minute does
		// not roll over between reading the time and setting the zone.
		while (System.currentTimeMillis() % 60000 > 50000) {
			Thread.sleep(1000);
		}
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Zone offsets stay within -12:00..+11:59 (java.time refuses more than 18 hours).
		long offset = (hour * 60 + minute - System.currentTimeMillis() / 60000 % 1440 + 2160) % 1440 - 720;
		// A negative offset uses "-" with its absolute value, for example -150 minutes gives
		// GMT-02:30.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	/** Puts back the default time zone that clockAt changed; tests that set the clock call it after each test. */
	public static void resetClock() {
		// Restores the zone saved when this class was loaded.
		TimeZone.setDefault(ZONE);
	}

	/** Mounts external storage with this many 4 KB blocks free of 100000. */
	public static void mountStorage(int freeBlocks) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears stats registered earlier, such as in a setUp, so that only these apply.
		ShadowStatFs.reset();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, freeBlocks, freeBlocks);
	}

	/** The body of http://growup.example/PATH. */
	public static String get(String path) throws Exception {
		StubServer.start();
		try (InputStream in = new URL("http://growup.example/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers an e-mail account on the server as the app does (password as MD5 hex). */
	public static void register(String email, String password, String nick) throws Exception {
		get("register.aspx?name=" + email + "&nick=" + URLEncoder.encode(nick, "UTF-8") + "&pwd=" + md5(password));
	}

	/**
	 * BigInteger with signum 1 reads the digest as positive, and %032x pads it with leading zeros
	 * to 32 hex digits, so a digest starting with byte 0x0f keeps its "0f".
	 */
	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** The text of the last toast shown (ToastUtil shows its text in a TextView). */
	public static String lastToast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Clicks the view and waits for the toast that answers. */
	public static String clickForToast(Activity activity, int id) throws Exception {
		// The count is taken before the click, so only a new toast ends the wait, even one with
		// the same text as the previous toast.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		await(() -> ShadowToast.shownToastCount() > shown);
		return lastToast();
	}

	/**
	 * Sets the field's text directly, without key events.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * A string resource of the running application.
	 */
	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
