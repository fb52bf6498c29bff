/*
 * Plays the launcher in widget tests on Robolectric's shadow AppWidgetManager. place() finds the
 * layout a provider declares and returns a new widget id, which view(), text() and tap() take to
 * reach views in the layout the shadow holds for that id. clear() belongs after every test,
 * because the cache it empties is static and so outlives each test's manager.
 */
package com.dravinex.zqWeatherHD.widget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The launcher's part, played on Robolectric's AppWidgetManager. */
public final class HomeScreen {

	private HomeScreen() {
	}

	/** An attribute of the appwidget-provider info that the provider's manifest meta-data names. */
	public static String providerInfo(Class<? extends AppWidgetProvider> provider, String attribute) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The receiver's meta-data holds the resource id of the appwidget-provider XML under
		// AppWidgetManager's key; Bundle.getInt gives 0 when the provider declares none.
		int xml = ctx.getPackageManager().getReceiverInfo(new ComponentName(ctx, provider), PackageManager.GET_META_DATA)
				.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		XmlResourceParser parser = ctx.getResources().getXml(xml);
		// Advances past the document start to the first start tag, which is the root element; only
		// the root's attributes are ever read.
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		// Looks attributes up in the android namespace, so attribute is the bare name, such as
		// initialLayout; an attribute that is missing gives null.
		return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attribute);
	}

	/** Binds a new widget id with the provider's initial layout; the provider then draws it. */
	public static int place(Class<? extends AppWidgetProvider> provider) throws Exception {
		// Compiled XML gives a resource reference as text of the form @ and then the decimal id,
		// so dropping the first character leaves the number; for example, "@123" gives 123.
		int layout = Integer.parseInt(providerInfo(provider, "initialLayout").substring(1));
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(provider, layout);
	}

	public static View view(int widgetId, int viewId) {
		// An id that is not in this widget's layout makes findViewById return null.
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widgetId).findViewById(viewId);
	}

	public static String text(int widgetId, int viewId) {
		// The cast needs viewId to name a TextView or a subclass of it; toString drops any spans
		// in the text.
		return ((TextView) view(widgetId, viewId)).getText().toString();
	}

	/** Taps a view: its PendingIntent reaches the app's receivers or starts an activity. */
	public static void tap(int widgetId, int viewId) {
		view(widgetId, viewId).performClick();
		// Idling the main looper runs whatever the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drops the widget objects cached by id: each test's AppWidgetManager numbers ids from 1 again. */
	public static void clear() {
		RemoteWidget.instances.clear();
	}
}
