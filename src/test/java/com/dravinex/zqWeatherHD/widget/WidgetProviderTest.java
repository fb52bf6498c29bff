/*
 * Robolectric tests that place each widget size through HomeScreen, seed city weather with
 * TestSupport.cityWithData, and check what the providers draw and what taps on them do: switch the
 * city, send the update-start broadcast, toggle the forecast or open WelcomeActivity. The expected
 * texts are rebuilt in the test from LunarCalendar, FestivalUtil, WeatherData and the widgetWeeks
 * array rather than written as fixed strings, so the checks hold on whatever day the tests run.
 */
package com.dravinex.zqWeatherHD.widget;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.cityWithData;
import static com.dravinex.zqWeatherHD.TestSupport.sent;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.place;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.tap;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.text;
import static com.dravinex.zqWeatherHD.widget.HomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.format.Time;
import android.view.View;

import com.dravinex.zqUtil.festival.FestivalInfo;
import com.dravinex.zqUtil.festival.FestivalUtil;
import com.dravinex.zqUtil.share.LunarCalendar;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.FreshCities;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.activity.WelcomeActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The widgets read today's date from the JDK clock; FestivalUtilTest checks known dates. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest extends FreshCities {

	private static final String UPDATE_START = "com.dravinex.zqWeather.updateStart";

	@After
	public void forgetWidgets() {
		// @After runs even when the test fails, so the next test never sees this test's widget
		// objects under reused ids.
		HomeScreen.clear();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static void assertOpensTheApp() {
		// getNextStartedActivity also removes that start from the queue, so two calls check two
		// separate starts.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		// The false default makes a missing extra fail the check.
		assertTrue(open.getBooleanExtra("enterAddWidget", false));
	}

	@Test
	public void twoByOneShowsWeatherAndItsTapsSwitchCityRefreshAndOpenTheApp() throws Exception {
		cityWithData(101);
		WeatherData shanghai = cityWithData(102);
		int id = place(WidgetProvider2x1.class);
		// Of the two cities seeded, the widget has to show the second one, 102.
		assertEquals("上海", text(id, R.id.widget_city));
		assertEquals(shanghai.getWeather(shanghai.getTodayIndex()).getShortDescription(), text(id, R.id.widget_weather_text));
		assertEquals(View.VISIBLE, view(id, R.id.widget_update_btn).getVisibility());

		// With two cities, tapping the name switches from 102 to 101; both AppConfig and the
		// redrawn label have to follow.
		tap(id, R.id.widget_city);
		assertEquals(101, AppConfig.getInstance().getCityId());
		assertEquals("北京", text(id, R.id.widget_city));

		// sent() gives a running count, so comparing it with the count before the tap shows that
		// exactly one broadcast was sent per tap.
		int started = sent(UPDATE_START);
		tap(id, R.id.widget_update_icon);
		assertEquals(started + 1, sent(UPDATE_START));
		// Once the refresh button was used, the finished update shows the weather icon in its place.
		await(() -> view(id, R.id.widget_weather_icon).getVisibility() == View.VISIBLE);
		// GONE, rather than INVISIBLE, means the button takes no space in the layout.
		assertEquals(View.GONE, view(id, R.id.widget_update_btn).getVisibility());

		tap(id, R.id.widget_board);
		assertOpensTheApp();
	}

	@Test
	public void fourByTwoShowsLunarDateFestivalAndAqiAndTogglesTheForecast() throws Exception {
		WeatherData data = cityWithData(101);
		int id = place(WidgetProvider4x2.class);
		// today is read once so that the lunar date and the festival expectations use the same
		// day.
		Calendar today = Calendar.getInstance();
		assertEquals(LunarCalendar.formatLunarDate(ctx(), today), text(id, R.id.widget_lunar));
		FestivalInfo next = FestivalUtil.getNextFestival(ctx());
		String lunar = FestivalUtil.getLunarFestival(ctx(), today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));
		// Follows the label's rule in order: on a festival day (days == 0), the festival's name;
		// otherwise today's lunar festival, if there is one; otherwise a countdown, so a festival
		// named X that is 5 days away gives 距X还有5天.
		assertEquals(next.days == 0 ? next.name : lunar != null ? lunar : "距" + next.name + "还有" + next.days + "天",
				text(id, R.id.current_festival));
		assertEquals(data.weathers.AQIData, text(id, R.id.current_aqi_index));
		// The forecast panel starts hidden, and the first tap on widget_mark shows it.
		assertEquals(View.INVISIBLE, view(id, R.id.weather_forecast).getVisibility());

		tap(id, R.id.widget_mark);
		assertEquals(View.VISIBLE, view(id, R.id.weather_forecast).getVisibility());
		// The first forecast row is today's entry, capped at index 3; for example, getTodayIndex 5
		// gives entry 3.
		WeatherData.Weather first = data.getWeather(Math.min(data.getTodayIndex(), 3));
		// The range reads as minimum then maximum, for example 12°/20°.
		assertEquals(first.getMinTemperature() + "°/" + first.getMaxTemperature() + "°", text(id, R.id.forecast_range_0));

		// Without a current reading the widget still draws, with its no-data views.
		data.weathers.tempNow = "";
		// The widget sees the change to tempNow only once it redraws, and this tap causes that
		// redraw.
		tap(id, R.id.widget_mark);
		assertEquals(View.INVISIBLE, view(id, R.id.current_temp).getVisibility());
	}

	@Test
	public void finishedUpdateRedrawsEveryPlacedWidget() throws Exception {
		// All four widgets are placed before any city exists, so each one first draws its no-data
		// state.
		int small = place(WidgetProvider2x1.class);
		int wide = place(WidgetProvider4x1.class);
		int big = place(WidgetProvider4x2.class);
		int garden = place(WidgetProvider4x2_Style.class);
		assertEquals(View.INVISIBLE, view(small, R.id.current_temp).getVisibility());
		// The styled 4x2 layout shows its temperature in a view of its own, temperature, instead
		// of current_temp.
		assertEquals(View.INVISIBLE, view(garden, R.id.temperature).getVisibility());

		WeatherData data = cityWithData(101);
		// No tap happens here: seeding the city is enough for every placed widget to redraw, and
		// await keeps checking until all four show a temperature.
		await(() -> view(small, R.id.current_temp).getVisibility() == View.VISIBLE
				&& view(wide, R.id.current_temp).getVisibility() == View.VISIBLE
				&& view(big, R.id.current_temp).getVisibility() == View.VISIBLE
				&& view(garden, R.id.temperature).getVisibility() == View.VISIBLE);
		assertEquals("北京", text(big, R.id.widget_city));
		assertEquals(data.weathers.tempNow + "°", text(garden, R.id.temperature));
		String lunar = LunarCalendar.formatLunarDate(ctx(), Calendar.getInstance());
		assertEquals(lunar, text(wide, R.id.widget_lunar));
		assertEquals(lunar, text(garden, R.id.lunar_text));
		Time now = new Time();
		now.setToNow();
		// Time.weekDay runs from 0 for Sunday to 6 and indexes widgetWeeks.
		String weekday = ctx().getResources().getStringArray(R.array.widgetWeeks)[now.weekDay];
		// Time.month counts from 0, hence the + 1; month 2 with monthDay 5 gives 03/05 after the
		// weekday.
		assertEquals(String.format("%s %02d/%02d", weekday, now.month + 1, now.monthDay), text(wide, R.id.widget_date));

		int started = sent(UPDATE_START);
		tap(wide, R.id.widget_update_icon);
		assertEquals(started + 1, sent(UPDATE_START));
		// On the styled widget, the view that opens the app is widget_4x2 rather than
		// widget_board.
		tap(garden, R.id.widget_4x2);
		assertOpensTheApp();
	}

	@Test
	public void cityTapWithoutCitiesOpensTheAppAndOfflineRefreshWarns() throws Exception {
		int id = place(WidgetProvider4x2.class);
		// With no city seeded, the city tap has nothing to switch to, so it opens the app instead.
		tap(id, R.id.widget_city);
		assertOpensTheApp();

		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int started = sent(UPDATE_START);
		tap(id, R.id.widget_update_icon);
		// Offline, the refresh tap shows the widget_data_exception toast and still sends the
		// update-start broadcast once.
		assertEquals(ctx().getString(R.string.widget_data_exception), ShadowToast.getTextOfLatestToast());
		assertEquals(started + 1, sent(UPDATE_START));
	}
}
