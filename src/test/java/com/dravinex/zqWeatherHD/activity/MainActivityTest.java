/*
 * Drives MainActivity, a weather pager with one page per city plus a side menu listing the cities,
 * against OnStubServer's data. setUp clears stored weather and picks source 0, and open() makes
 * city 101 current and runs 300 ms of frames so the views get sizes. The helpers replay what a
 * user or the app would do: idle advances the main looper in 20 ms steps, drag and touchRow send
 * synthetic touches, broadcast sends an app action and lets it land, and layout forces a measure
 * and layout pass. Assertions read page text, the pager, AppConfig's city ids and WeatherData
 * fields.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.cityWithData;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinex.zqUtil.storage.WeatherSaver;
import com.dravinex.zqUtil.view.MainPullToRefresh;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.TestSupport;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.aqi.AqiDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen as the launcher opens it, against the stub server. The weather scene animates
 * without end, so frames are paused: they run only as the tests let time pass (idle), which lays
 * the screen out and plays the view animations the flows wait for.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends OnStubServer {

	/**
	 * AppConfig's single instance is held once, because every test reads the city ids and the
	 * current city through it.
	 */
	private final AppConfig config = AppConfig.getInstance();

	@Before
	public void setUp() throws Exception {
		// DateUtils and the freshness checks read Robolectric's clock, which starts in 1970.
		MainScreen.device();
		// Clearing the weather data stops cities and weather left by earlier tests from leaking
		// into this one.
		config.clearWeatherData();
		// Source 0 is the one whose page tag reads lay_main_source_china, as
		// switchingTheWeatherSourceRefetchesTheCities shows.
		AppConfig.setWeatherSource(0);
	}

	@After
	public void tearDown() {
		// hasSensor is static and only the indoor test sets it, so it is turned back off after
		// every test.
		WeatherData.hasSensor = false;
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the main screen as WelcomeActivity does, on Beijing's page. */
	private MainActivity open() throws Exception {
		// City 101 is made current before opening, so the pager starts on Beijing's page at item
		// 0.
		config.setCity(101);
		MainActivity main = MainScreen.open();
		// The window is laid out at the first frame.
		idle(300);
		return main;
	}

	/** Lets ms pass on the main looper, a frame at a time, so view animations run. */
	private static void idle(long ms) {
		// First runs whatever is already due, then advances in 20 ms steps so each step acts like
		// one frame. For example, idle(190) takes ten steps (200 ms), idle(10) takes one step, and
		// idle(0) only drains what is due.
		shadowOf(Looper.getMainLooper()).idle();
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Lays out again what changed, as the next frame would. */
	private static void layout(MainActivity main) {
		View root = main.getWindow().getDecorView();
		// EXACTLY specs at the window's current size redo layout without resizing it, so lists and
		// grids create the children that changed since the last pass.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	/** A finger from one point to another on the view, in the view's coordinates. */
	private static void drag(View view, float x, float y, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// Sends a down, then ten moves at 10 ms intervals, each a tenth of the way, then an up at
		// 200 ms. For example, drag(page, 100, 400, 100, 100) moves y by -30 per move.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10,
					y + (toY - y) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Sends the broadcast as the app's parts do and lets it arrive. */
	private static void broadcast(Intent intent) {
		context().sendBroadcast(intent);
		// One 20 ms step lets the receiver run on the main looper before the test looks at the
		// page.
		idle(20);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static MainPullToRefresh pull(View page) {
		return (MainPullToRefresh) page.findViewById(R.id.pull_refresh);
	}

	/** Opens the side menu with its handle and lets it slide open. */
	private static void openMenu(MainActivity main) {
		main.findViewById(R.id.slide_shade).performClick();
		// 400 ms covers the menu's slide, after which isMenuShowing must be true.
		idle(400);
		assertTrue(main.slidePanel.isMenuShowing());
	}

	/** Touches the view inside row of the menu's city list (row 0 is the header). */
	private static void touchRow(ListView list, int row, int viewId, int toRow) {
		View from = list.getChildAt(row).findViewById(viewId);
		// The touch point is the centre of the target view: its offset inside the row plus the
		// row's own left and top in the list.
		float x = list.getChildAt(row).getLeft() + from.getLeft() + from.getWidth() / 2f;
		float y = list.getChildAt(row).getTop() + from.getTop() + from.getHeight() / 2f;
		// toY keeps the same offset inside toRow, so dragging a handle lands on the matching spot
		// of the target row, while a touchRow with row equal to toRow is a plain tap.
		float toY = list.getChildAt(toRow).getTop() + from.getTop() + from.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Only a down and an up are sent, 300 ms apart, with no moves between them.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void opensAPagePerCityShowingItsWeatherAndTheSwipeMovesTheBackground() throws Exception {
		WeatherData beijing = cityWithData(101);
		WeatherData shanghai = cityWithData(102);
		MainActivity main = open();
		// Two cities with data give two pages, in the order they were added.
		assertEquals(2, main.viewPager.getAdapter().getCount());
		assertEquals(0, main.viewPager.getCurrentItem());
		View page = main.pageViews.get(0);
		assertEquals("北京", text(page, R.id.city));
		assertEquals(beijing.getCurTemp() + "°", text(page, R.id.cur_temp));
		assertEquals(beijing.getWeather(beijing.getTodayIndex()).getShortDescription(), text(page, R.id.weather));
		assertEquals("85", text(page, R.id.aqi_num));
		assertEquals(View.VISIBLE, page.findViewById(R.id.warning).getVisibility());
		assertEquals(beijing.getWarningText(), text(page, R.id.warning_text));
		assertTrue(text(page, R.id.item_forecast_tv0).contains(beijing.getWeather(0).getDescription()));
		assertTrue(text(page, R.id.item_living1).endsWith(beijing.living.comfort));
		assertEquals("上海", text(main.pageViews.get(1), R.id.city));
		assertEquals(View.GONE, main.pageViews.get(1).findViewById(R.id.warning).getVisibility());

		// Swiping to Shanghai shows its colour while the finger moves, then makes it the current city.
		int shanghaiColor = shanghai.getWeatherBgColor(shanghai.getTodayIndex());
		assertNotEquals(shanghaiColor, main.bgColor);
		main.viewPager.beginFakeDrag();
		// Each fakeDragBy(-100) shifts the pages 100 px toward page 1; bgColor already shows
		// Shanghai's colour part way through the drag.
		main.viewPager.fakeDragBy(-100);
		assertEquals(shanghaiColor, main.bgColor);
		main.viewPager.fakeDragBy(-100);
		main.viewPager.endFakeDrag();
		// computeScroll is called after each 50 ms step so the pager's settle scroll keeps moving;
		// twenty rounds give it a second to reach page 1.
		for (int i = 0; i < 20; i++) {
			idle(50);
			main.viewPager.computeScroll();
		}
		assertEquals(1, main.currentPage);
		assertEquals(102, config.getCurrentWeatherData().cityId);
		assertEquals(shanghaiColor, main.bgColor);
	}

	@Test
	public void staleWeatherIsUpdatedOnOpeningWithEachHeaderShownUntilItsResultArrives() throws Exception {
		// Shanghai was just fetched: the updater reports it only after a pause of two seconds.
		WeatherData beijing = cityWithData(101);
		cityWithData(102);
		// Moving updateDate back by DATA_EXPIRED_MS plus one more minute makes Beijing stale, so
		// opening the screen starts an update.
		beijing.updateDate -= WeatherData.DATA_EXPIRED_MS + 60000;
		long before = beijing.updateDate;
		MainActivity main = open();
		MainPullToRefresh beijingPull = pull(main.pageViews.get(0));
		MainPullToRefresh shanghaiPull = pull(main.pageViews.get(1));
		// While the update runs, the header is held out with a negative scrollY; a scrollY of 0
		// means it has been put away again.
		await(() -> beijing.updateDate > before && beijingPull.getScrollY() == 0);
		// The header tells the time of the update.
		assertTrue(((TextView) ((ViewGroup) beijingPull.getLoadingLayout().getChildAt(0)).getChildAt(1)).getText()
				.toString().matches("\\d\\d:\\d\\d .+"));
		// Shanghai's header is still out at its full height, because its result is reported only
		// after the two-second pause.
		assertEquals(-shanghaiPull.getHeaderHeight(), shanghaiPull.getScrollY());
		await(() -> shanghaiPull.getScrollY() == 0);
		// allRefreshing goes false only after both cities have reported.
		assertFalse(main.allRefreshing);
	}

	@Test
	public void pullingAPageDownUpdatesTheCities() throws Exception {
		WeatherData beijing = cityWithData(101);
		MainActivity main = open();
		// Moving updateDate back by 600000 ms (ten minutes) lets a fresh timestamp after the pull
		// be told apart from the old one.
		beijing.updateDate -= 600000;
		long before = beijing.updateDate;
		MainPullToRefresh pull = pull(main.pageViews.get(0));
		// Dragging down three header heights starts the refresh, and the header stays held at
		// minus its height until the result arrives.
		drag(main.pageViews.get(0), 100, 100, 100, 100 + 3 * pull.getHeaderHeight());
		assertTrue(pull.isRefreshing());
		assertEquals(-pull.getHeaderHeight(), pull.getScrollY());
		// The result of the update ends the refresh.
		await(() -> beijing.updateDate > before && !pull.isRefreshing());
		assertEquals(0, pull.getScrollY());
	}

	@Test
	public void broadcastsRefreshThePages() throws Exception {
		WeatherData beijing = cityWithData(101);
		MainActivity main = open();
		View page = main.pageViews.get(0);
		((TextView) page.findViewById(R.id.city)).setText("");
		broadcast(new Intent("com.dravinex.updateUI"));
		assertEquals("北京", text(page, R.id.city));

		beijing.weathers.AQIData = "160";
		broadcast(new Intent("com.dravinex.zqWeather.aqi_override"));
		assertEquals("160", text(page, R.id.aqi_num));

		beijing.living.comfort = "冷";
		((TextView) page.findViewById(R.id.cur_temp)).setText("");
		// Type 2 refreshes only the living block, leaving cur_temp blank; type 1 then rewrites the
		// current temperature. Both use the extra key "relult" exactly as it is spelled.
		broadcast(new Intent("com.dravinex.zqWeather.updateResult").putExtra("cityId", 101)
				.putExtra("type", 2).putExtra("relult", 0));
		assertTrue(text(page, R.id.item_living1).endsWith("冷"));
		assertEquals("", text(page, R.id.cur_temp));
		broadcast(new Intent("com.dravinex.zqWeather.updateResult").putExtra("cityId", 101)
				.putExtra("type", 1).putExtra("relult", 0));
		assertEquals(beijing.getCurTemp() + "°", text(page, R.id.cur_temp));

		page.findViewById(R.id.constellation).setVisibility(View.GONE);
		broadcast(new Intent("com.dravinex.zqWeather.updateConstellation"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.constellation).getVisibility());
	}

	@Test
	public void tappingACityInTheMenuGoesToItsPage() throws Exception {
		cityWithData(101);
		cityWithData(102);
		MainActivity main = open();
		openMenu(main);
		ListView list = (ListView) main.findViewById(R.id.behind_list);
		// Row 0 is the header, so position 2 is the second city, Shanghai.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(1, main.viewPager.getCurrentItem());
		assertEquals(102, config.getCurrentWeatherData().cityId);
		idle(400);
		assertFalse(main.slidePanel.isMenuShowing());
	}

	@Test
	public void draggingACityRowReordersCitiesAndPages() throws Exception {
		cityWithData(101);
		cityWithData(102);
		MainActivity main = open();
		View beijingPage = main.pageViews.get(0);
		openMenu(main);
		ListView list = (ListView) main.findViewById(R.id.behind_list);
		// Dragging Beijing's handle from row 1 to row 2 swaps the city order. The same page view
		// moves with its city instead of being rebuilt, and the pager follows Beijing to item 1.
		touchRow(list, 1, R.id.item_handle, 2);
		assertArrayEquals(new int[] {102, 101}, config.getCityIds());
		assertEquals(beijingPage, main.pageViews.get(1));
		assertEquals(1, main.viewPager.getCurrentItem());
		// The list is laid out again so that row 1 shows the new order.
		layout(main);
		assertEquals("上海", text(list.getChildAt(1), R.id.item_city));
	}

	@Test
	public void deletingACityRowRemovesItButNeverTheLast() throws Exception {
		cityWithData(101);
		cityWithData(102);
		MainActivity main = open();
		openMenu(main);
		ListView list = (ListView) main.findViewById(R.id.behind_list);
		// Deleting Beijing removes its page and its saved weather, which is why WeatherSaver.load
		// returns null.
		touchRow(list, 1, R.id.item_delete, 1);
		assertArrayEquals(new int[] {102}, config.getCityIds());
		assertEquals(1, main.viewPager.getAdapter().getCount());
		assertEquals("上海", text(main.pageViews.get(0), R.id.city));
		assertEquals(null, WeatherSaver.load(context(), 101));
		layout(main);
		// The same tap on the only remaining city changes nothing, so the list never becomes
		// empty.
		touchRow(list, 1, R.id.item_delete, 1);
		assertArrayEquals(new int[] {102}, config.getCityIds());
	}

	@Test
	public void addingACityByNameSearchesAndAddsItsPage() throws Exception {
		cityWithData(101);
		MainActivity main = open();
		openMenu(main);
		main.findViewById(R.id.behind_add_city).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.city_add_layout).getVisibility());
		// A second of frames lets the add panel's animation bring the search bar into view.
		idle(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.city_search_bar).getVisibility());

		((TextView) main.findViewById(R.id.city_search_edit)).setText("广州");
		// Laying out makes the grid create a child for the search result.
		layout(main);
		GridView grid = (GridView) main.findViewById(R.id.city_search_grid);
		assertEquals("广州", text(grid.getChildAt(0), R.id.city_item_city));
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		// The found city is appended with id 120, its page becomes current, and the search field
		// is cleared.
		assertArrayEquals(new int[] {101, 120}, config.getCityIds());
		assertEquals(2, main.viewPager.getAdapter().getCount());
		assertEquals(1, main.viewPager.getCurrentItem());
		assertEquals("", TestSupport.text(main, R.id.city_search_edit));

		// The search bar flies back down to the add row while the city list fades in.
		idle(1000);
		assertEquals(View.VISIBLE, main.contentPanel.getVisibility());
		WeatherData guangzhou = config.getWeatherDataById(120);
		await(() -> guangzhou.hasData);
		assertEquals("广州", text(main.pageViews.get(1), R.id.city));

		// A city already saved is not added again: its page is shown.
		main.findViewById(R.id.behind_add_city).performClick();
		idle(1000);
		((TextView) main.findViewById(R.id.city_search_edit)).setText("北京");
		layout(main);
		// Choosing Beijing, which is already saved, jumps to its page at item 0 instead of adding
		// it.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		assertArrayEquals(new int[] {101, 120}, config.getCityIds());
		assertEquals(0, main.viewPager.getCurrentItem());
	}

	@Test
	public void aTenthCityIsRefused() throws Exception {
		// Ids 101 to 109 fill the list with nine cities, so the add button shows city_limit_error
		// and the add panel stays hidden.
		for (int id = 101; id <= 109; id++) {
			config.addCity(WeatherData.getInstance(context(), id));
		}
		MainActivity main = open();
		openMenu(main);
		main.findViewById(R.id.behind_add_city).performClick();
		assertEquals(context().getString(R.string.city_limit_error), TestSupport.lastToast());
		assertEquals(View.GONE, main.findViewById(R.id.city_add_layout).getVisibility());
	}

	@Test
	public void switchingTheWeatherSourceRefetchesTheCities() throws Exception {
		WeatherData beijing = cityWithData(101);
		MainActivity main = open();
		beijing.updateDate -= 600000;
		long before = beijing.updateDate;
		// The tab of the source in use only closes the menu.
		openMenu(main);
		// TestSupport.sent counts broadcasts of an action; an unchanged count shows that tapping
		// the source already in use starts no update.
		int starts = TestSupport.sent("com.dravinex.zqWeather.updateStart");
		main.findViewById(R.id.behind_china_button).performClick();
		assertFalse(main.slidePanel.isMenuShowing());
		assertEquals(starts, TestSupport.sent("com.dravinex.zqWeather.updateStart"));
		idle(400);

		openMenu(main);
		main.findViewById(R.id.behind_america_button).performClick();
		assertEquals(1, AppConfig.getWeatherSource());
		assertFalse(main.slidePanel.isMenuShowing());
		// After switching to source 1, the test waits for Beijing's refetch and an empty queue
		// before checking that the tag reads lay_main_source_accu.
		await(() -> beijing.updateDate > before && !WeatherUpdater.getInstance().hasPending());
		assertEquals(context().getString(R.string.lay_main_source_accu), text(main.pageViews.get(0), R.id.source_tag));

		// The page's source tag opens the source dialog; its other choice switches back.
		main.pageViews.get(0).findViewById(R.id.source_tag).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.china_source).performClick();
		// Choosing in the dialog closes it and switches back to source 0, which sets off another
		// refetch.
		assertFalse(dialog.isShowing());
		assertEquals(0, AppConfig.getWeatherSource());
		await(() -> !WeatherUpdater.getInstance().hasPending());
		assertEquals(context().getString(R.string.lay_main_source_china), text(main.pageViews.get(0), R.id.source_tag));
	}

	@Test
	public void menuButtonsOpenTheirScreensOnceTheMenuHasClosed() throws Exception {
		cityWithData(101);
		MainActivity main = open();
		int[] buttons = {R.id.behind_setting, R.id.behind_user_mood, R.id.behind_flower, R.id.behind_header_user};
		Class<?>[] screens = {SettingsActivity.class, MoodLineActivity.class, StorageActivity.class, BindingActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			openMenu(main);
			main.findViewById(buttons[i]).performClick();
			// Nothing is started on the click itself; each screen opens only after the menu's 400
			// ms close.
			assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
			idle(400);
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}

	@Test
	public void pullingAPageUpShowsTheDetailWithTrendForecastAndLiving() throws Exception {
		WeatherData beijing = cityWithData(101);
		MainActivity main = open();
		View page = main.pageViews.get(0);
		// Dragging up 300 px from y 400 replaces the summary with the detail view.
		drag(page, 100, 400, 100, 100);
		View summary = page.findViewById(R.id.summary_scroll);
		View detail = page.findViewById(R.id.detail_scroll);
		idle(500);
		assertEquals(View.INVISIBLE, summary.getVisibility());
		assertEquals(View.VISIBLE, detail.getVisibility());
		// temperatures is read by reflection from the trend view: it holds 14 values, the first
		// equal to day 0's maximum and the last to day 6's minimum.
		float[] temperatures = ReflectionHelpers.getField(page.findViewById(R.id.detail_treed), "temperatures");
		assertEquals(14, temperatures.length);
		assertEquals(beijing.getWeather(0).getMaxTemperature(), temperatures[0], 0f);
		assertEquals(beijing.getWeather(6).getMinTemperature(), temperatures[13], 0f);
		assertEquals(View.VISIBLE, page.findViewById(R.id.item_forecast_tv6).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.item_living1).getVisibility());
	}

	@Test
	public void aWarningHiddenForGoodStaysHiddenAndIsStored() throws Exception {
		WeatherData beijing = cityWithData(101);
		MainActivity main = open();
		View page = main.pageViews.get(0);
		page.findViewById(R.id.warning).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.warning_dialog_checkbox)).performClick();
		dialog.cancel();
		// idle(0) still drains the looper once, which delivers the cancel.
		idle(0);
		assertEquals(View.GONE, page.findViewById(R.id.warning).getVisibility());
		assertEquals(beijing.getWarningDate(), beijing.notShowWarningMs);
		assertEquals(beijing.getWarningDate(), WeatherSaver.load(context(), 101).notShowWarningMs);
		// Until a newer warning arrives, updates keep it hidden.
		broadcast(new Intent("com.dravinex.zqWeather.updateResult").putExtra("cityId", 101).putExtra("type", 1)
				.putExtra("relult", 0));
		assertEquals(View.GONE, page.findViewById(R.id.warning).getVisibility());
	}

	@Test
	public void theLocatedPageCountsUpToTheIndoorTemperatureWhenItsWeatherArrives() throws Exception {
		// hasSensor and sensorTemp give the located page an indoor reading of 23.
		WeatherData.hasSensor = true;
		WeatherData.sensorTemp = 23;
		ShadowChoreographer.setPaused(true);
		// The location is passed in as system properties, and finally clears them even if the
		// await fails, so no other test sees them.
		System.setProperty("stub.location.lat", "39.95");
		System.setProperty("stub.location.lon", "116.3");
		MainActivity main;
		try {
			AppConfig.addAutoLocate();
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Id 1 is the city that addAutoLocate added; the test waits until it has data and no
			// update is pending.
			WeatherData located = config.getWeatherDataById(1);
			await(() -> located.hasData && !WeatherUpdater.getInstance().hasPending());
		} finally {
			System.clearProperty("stub.location.lat");
			System.clearProperty("stub.location.lon");
		}
		View page = main.pageViews.get(0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.indoor_textview).getVisibility());
		// 500 ms lets the indoor count-up run to its end before its text is read.
		idle(500);
		// An odd reading ends on itself, not on the even step below it.
		assertEquals("23", text(page, R.id.indoor_value_for_weather_detail));
	}

	@Test
	public void theAqiBlockOpensTheAqiDialog() throws Exception {
		cityWithData(101);
		MainActivity main = open();
		main.pageViews.get(0).findViewById(R.id.aqi_bg).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AqiDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void updateToastsShowOnlyWhileTheMainScreenIsInFront() throws Exception {
		// Adding city 105 and waiting for its fetch to finish means the screen opens with data and
		// no update in progress.
		config.addCity(WeatherData.getInstance(context(), 105));
		await(() -> !WeatherUpdater.getInstance().hasPending());
		ShadowChoreographer.setPaused(true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// isResumed is static and follows the activity's resume and pause, and it gates the update
		// toasts.
		assertTrue(MainActivity.isResumed);
		int toasts = ShadowToast.shownToastCount();
		// While the screen is resumed, an update has to show at least one more toast.
		WeatherUpdater.getInstance().startUpdate();
		await(() -> ShadowToast.shownToastCount() > toasts);

		controller.pause();
		assertFalse(MainActivity.isResumed);
		int shown = ShadowToast.shownToastCount();
		WeatherUpdater.getInstance().startUpdate();
		await(() -> !WeatherUpdater.getInstance().hasPending());
		// idle(100) gives any queued toast a chance to show before the count is compared, so a
		// late toast would still fail the test.
		idle(100);
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
