/*
 * Drives each widget provider's configure activity the way a launcher host does. place() binds a
 * widget id for a provider, configure() reads the activity class from that provider's info and
 * starts it with the id, and assertAccepted() checks the result it finishes with. What happens
 * depends on two things: whether another widget was placed before, and whether AppConfig holds a
 * city.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.widget.HomeScreen.place;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.providerInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.FreshCities;
import com.dravinex.zqWeatherHD.widget.WidgetProvider2x1;
import com.dravinex.zqWeatherHD.widget.WidgetProvider4x1;
import com.dravinex.zqWeatherHD.widget.WidgetProvider4x2;
import com.dravinex.zqWeatherHD.widget.WidgetProvider4x2_Style;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The host binds the new widget's id, then starts the configure activity its provider info names. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigActivityTest extends FreshCities {

	private static Activity configure(Class<? extends AppWidgetProvider> provider, int widgetId) throws Exception {
		// The class is not hard-coded but read from the provider's "configure" entry. A wrong
		// entry fails here with ClassNotFoundException or ClassCastException.
		Class<? extends Activity> activity = Class.forName(providerInfo(provider, "configure")).asSubclass(Activity.class);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// setup() runs the whole create-to-resume sequence before the test asserts anything.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static void assertAccepted(Activity activity, int widgetId) {
		// A host keeps the widget only if it gets RESULT_OK with the same EXTRA_APPWIDGET_ID. The
		// default of 0 makes a missing extra fail unless the id is itself 0.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	private static Intent nextScreen() {
		// Reads the application's queue of started activities, which collects starts made through
		// any context.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstWidgetOpensWidgetSettingsThenIsAccepted() throws Exception {
		int id = place(WidgetProvider2x1.class);
		Activity activity = configure(WidgetProvider2x1.class, id);
		// For the very first widget, the activity starts SettingsActivity for a result with
		// request code 0 and waits.
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(0, settings.requestCode);
		assertEquals(2, AppConfig.getInstance().getSettingsState());
		// Until settings reports back, the result stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		// A city is stored first. receiveResult then delivers RESULT_OK to the waiting activity,
		// which now accepts the widget.
		AppConfig.getInstance().setCity(101);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertAccepted(activity, id);
	}

	@Test
	public void laterWidgetIsAcceptedAtOnce() throws Exception {
		// A 2x1 placed earlier makes the 4x2 a later widget, so no settings page is opened.
		place(WidgetProvider2x1.class);
		int id = place(WidgetProvider4x2.class);
		AppConfig.getInstance().setCity(101);
		assertAccepted(configure(WidgetProvider4x2.class, id), id);
		assertNull(nextScreen());
	}

	@Test
	public void withoutACityTheAppOpensAndTheWidgetIsAccepted() throws Exception {
		place(WidgetProvider2x1.class);
		int id = place(WidgetProvider4x1.class);
		// With no city the widget is still accepted, and the app is opened at WelcomeActivity
		// instead.
		assertAccepted(configure(WidgetProvider4x1.class, id), id);
		Intent welcome = nextScreen();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// The extra keeps the welcome screen from adding a launcher shortcut.
		assertTrue(welcome.getBooleanExtra("enterAddWidget", false));
	}

	@Test
	public void gardenWidgetIsAcceptedAtOnceEvenAsTheFirst() throws Exception {
		// The Style widget is placed first, yet it skips the settings round.
		int id = place(WidgetProvider4x2_Style.class);
		AppConfig.getInstance().setCity(101);
		assertAccepted(configure(WidgetProvider4x2_Style.class, id), id);
	}
}
