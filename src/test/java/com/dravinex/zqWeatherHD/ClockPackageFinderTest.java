/*
 * Checks which installed app the clock lookup chooses and that both 4x2 widget styles open it when
 * their time is tapped. The test first waits out the lookup that the app starts on its own thread,
 * then registers three test packages with Robolectric's package manager. It then runs the lookup
 * on the test thread, reads the package and activity it stored in AppConfig, and compares them
 * with the activities the two widget taps start.
 */
package com.dravinex.zqWeatherHD;

import static com.dravinex.zqWeatherHD.widget.HomeScreen.place;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dravinex.zqWeatherHD.widget.WidgetProvider4x2;
import com.dravinex.zqWeatherHD.widget.WidgetProvider4x2_Style;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockPackageFinderTest {

	/**
	 * Registers a package with these ApplicationInfo flags and one activity named package +
	 * ".Clock" in the shadow package manager, so the lookup sees it as installed;
	 * "com.android.deskclock" gets "com.android.deskclock.Clock", the second value expected below.
	 */
	private static void install(String packageName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.flags = flags;
		info.activities = new ActivityInfo[] {new ActivityInfo()};
		info.activities[0].packageName = packageName;
		info.activities[0].name = packageName + ".Clock";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void widgetTimeOpensTheSystemClockAppFound() throws Exception {
		// The search App.onCreate started on its own thread must not overwrite this one.
		TestSupport.joinThreadsRunning(ClockPackageFinder.class.getName());
		// One candidate lacks FLAG_SYSTEM and two have it; only com.android.deskclock is expected
		// to be chosen.
		install("com.android.alarmclock", 0);
		install("com.android.clock.widget", ApplicationInfo.FLAG_SYSTEM);
		install("com.android.deskclock", ApplicationInfo.FLAG_SYSTEM);
		// run() is called directly rather than on a thread, so AppConfig holds the result before
		// the assertion reads it.
		new ClockPackageFinder(App.getInstance()).run();
		assertArrayEquals(new String[] {"com.android.deskclock", "com.android.deskclock.Clock"}, AppConfig.getInstance().getClockPkg());

		tap(place(WidgetProvider4x2.class), R.id.widget_time);
		Intent clock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.deskclock.Clock", clock.getComponent().getClassName());
		// The style widget uses another view id for its time but must start the same component as
		// the first widget.
		tap(place(WidgetProvider4x2_Style.class), R.id.time);
		assertEquals(clock.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}
}
