/*
 * Checks the app's uncaught-exception handling: a crash on any thread is written to a file
 * starting with "crash " in the app's external data folder, and the same Throwable is then handed
 * to the handler that was the default before the app. A static setup installs a recording handler
 * first, so the App finds it and forwards to it instead of ending the JVM.
 */
package com.dravinex.zqWeatherHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	private static final List<Throwable> passedOn = new ArrayList<>();

	@BeforeClass
	public static void handlerBeforeTheApp() {
		// App hands every crash on to the handler it found; without one it would end this JVM.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
	}

	@Test
	public void uncaughtExceptionIsWrittenToTheCrashLogAndPassedOn() throws Exception {
		// The App has installed itself as the default handler.
		assertSame(App.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + App.getContext().getPackageName());
		// The assertion requires that Android/data did not exist yet, because mkdirs returns false
		// when nothing was created.
		assertTrue(dir.getParentFile().mkdirs());

		RuntimeException crash = new IllegalStateException("widget tick failed");
		// The thread throws without catching, so the JVM calls the default handler (the App) on
		// that thread before it ends; join therefore returns only after the log is written and the
		// error is forwarded.
		Thread worker = new Thread(() -> {
			throw crash;
		});
		worker.start();
		worker.join();

		// Only files whose names start with "crash " count, and exactly one must exist.
		File[] logs = dir.listFiles((folder, name) -> name.startsWith("crash "));
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("java.lang.IllegalStateException: widget tick failed"));
		assertEquals(1, passedOn.size());
		assertSame(crash, passedOn.get(0));
	}
}
