/*
 * Static test fixtures that put the app into stored states directly, writing databases and
 * preferences the way the app keeps them. A notification shadow records tickers, and everything
 * runs against the Robolectric application context.
 */
package com.dravinex.zqUtil.share;

import static com.dravinex.zqWeatherHD.TestSupport.cityWithData;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.dravinex.zqUtil.db.DatabaseCopier;
import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqWeatherHD.WeatherData;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

/** What the mood and share tests share: the states the app stores, and what the user is shown. */
public final class Shares {

	private Shares() {
	}

	/** Keeps every notification's ticker: NotificationUtil cancels its status notice right after posting it. */
	@Implements(NotificationManager.class)
	public static class Posted extends ShadowNotificationManager {
		/**
		 * The list is static and never cleared here, so tickers collect across every test in the
		 * process that has this shadow active.
		 */
		public static final List<String> tickers = new ArrayList<String>();

		@Override
		@Implementation
		protected void notify(String tag, int id, Notification notification) {
			// String.valueOf turns a missing ticker into the text "null" instead of failing.
			tickers.add(String.valueOf(notification.tickerText));
			// Passing on to the default shadow keeps the notification visible to the usual
			// Robolectric queries as well.
			super.notify(tag, id, notification);
		}
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		// Runs every task due on the main looper, so posted work has taken effect before a test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Beijing (101) as the current city, its weather fetched from the stub server. */
	public static WeatherData currentCity() throws Exception {
		StubServer.start();
		// The city database is copied from assets before cityWithData looks up 101.
		DatabaseCopier.copyAsset(context(), "city.db");
		return cityWithData(101);
	}

	/** A past day's mood record, as WeatherRecordStore keeps it. */
	public static void storeMood(long date, int feeling, String mood) {
		// Its return value is dropped. The call comes first so that mood.db exists, because
		// openDatabase with flags 0 opens read-write without creating the file.
		WeatherRecordStore.getRecords(context());
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("feeling", feeling);
		values.put("userMood", mood);
		values.put("moodWeather", "北京|晴|0|20");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("mood.db").getPath(), null, 0);
		db.insert("MOOD", null, values);
		db.close();
	}

	/** The Sina session as UserInfoRequestListener stores it after a sign-in. */
	public static void sinaSignedIn() {
		// The expiry is an absolute time one day ahead, now plus 86,400,000 ms. commit writes
		// synchronously, so the values are stored before the next call.
		context().getSharedPreferences("com_weibo_sina", Context.MODE_PRIVATE).edit().putString("name", "1").putString("accessToken", "stub_token")
				.putString("expires_in", String.valueOf(System.currentTimeMillis() + 86400000L)).commit();
	}

	/** The Tencent Weibo session as QQWbAuthListener stores it after a sign-in. */
	public static void tencentSignedIn() {
		com.tencent.weibo.sdk.android.a.b.j.a(context(), "ACCESS_TOKEN", "stub_token");
		com.tencent.weibo.sdk.android.a.b.j.a(context(), "EXPIRES_IN", "86400");
		// The authorize time is passed in seconds, currentTimeMillis divided by 1000.
		com.tencent.weibo.sdk.android.a.b.j.a(context(), "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
	}
}
