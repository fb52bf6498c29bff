/*
 * Tests the AQI dialog for the current city. It shows the stored AQI level at once, downloads a
 * city ranking, works out the city's place and percentile, can expand to a detail panel, and can
 * save a share image. open() builds a SettingsActivity host, attaches a listener that logs
 * "shared" to done, shows the dialog and drains the main looper. ranking() fetches the same
 * ranking separately, so the expectations follow the served data rather than fixed numbers.
 */
package com.dravinex.zqWeatherHD.aqi;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.cityWithData;
import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static com.dravinex.zqWeatherHD.TestSupport.sent;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dravinex.zqUtil.storage.WeatherSaver;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.FreshCities;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.activity.SettingsActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The AQI dialog opened as the main screen opens it (MainActivity.showAqiDialog: new AqiDialog(this),
 * setListener, show), for the current city, against the ranking on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AqiDialogTest extends FreshCities {

	/**
	 * A ranking time of 0 counts as expired, so the first open() in each test downloads.
	 */
	@Before
	public void setUp() {
		// The ranking time is kept by the process-wide AppConfig; each test has fresh files.
		AppConfig.getInstance().setAqiRankTime(0);
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Collects the listener's calls; only a saved share image adds an entry.
	 */
	private final List<String> done = new ArrayList<String>();

	private AqiDialog open() {
		Activity activity = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(context(), SettingsActivity.class)).setup().get();
		AqiDialog dialog = new AqiDialog(activity);
		dialog.setListener(() -> done.add("shared"));
		dialog.show();
		// Idling runs the work that show() posted. The ranking itself arrives later, so the tests
		// wait for it with await().
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** The ranking's city names in the server's order. */
	private static List<String> ranking() throws Exception {
		try (InputStream in = new URL("http://rank-service.example/CityRank.aspx").openStream()) {
			// Only each city element's name attribute is taken, in document order. The pattern
			// ends a name at its first quote.
			Matcher names = Pattern.compile("<city name=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			List<String> list = new ArrayList<String>();
			while (names.find()) {
				list.add(names.group(1));
			}
			return list;
		}
	}

	private static int overrides() {
		// The override broadcast goes out only when the ranking's AQI differs from the one shown;
		// the second test covers that case.
		return sent("com.dravinex.zqWeather.aqi_override");
	}

	@Test
	public void showsTheCityAqiAndItsRankFromTheServer() throws Exception {
		WeatherData data = cityWithData(110);
		AqiDialog dialog = open();
		assertEquals("哈尔滨", text(dialog, R.id.aqi_dialog_city_text_view));
		assertEquals(context().getResources().getStringArray(R.array.weather_aqi_level_array)[data.getAQIDataLevel()],
				text(dialog, R.id.aqi_dialog_level_text_view));
		// The detail icon stays GONE until the panel is expanded.
		assertEquals(View.GONE, dialog.detailIcon.getVisibility());
		await(() -> dialog.findViewById(R.id.aqi_dialog_rank_content).getVisibility() == View.VISIBLE);
		List<String> ranking = ranking();
		ListView list = (ListView) dialog.findViewById(R.id.aqi_dialog_rank_list);
		assertEquals(ranking.size(), list.getAdapter().getCount());
		assertEquals(ranking.indexOf("哈尔滨"), dialog.rankIndex);
		// rankIndex is 0-based, and the percent is the share of cities ranked below, using integer
		// division. For example, with 100 cities and index 9: (100-9-1)*100/100 = 90, shown as
		// "90%".
		assertEquals((ranking.size() - dialog.rankIndex - 1) * 100 / ranking.size() + "%", text(dialog, R.id.aqi_dialog_rank_percent));
		assertEquals(0, overrides());

		// The toggle shows the expanded panel and the detail icon, and switches the header title.
		dialog.findViewById(R.id.aqi_dialog_toggle_btn).performClick();
		assertEquals(View.VISIBLE, dialog.expandedPanel.getVisibility());
		assertEquals(View.VISIBLE, dialog.detailIcon.getVisibility());
		assertEquals(context().getString(R.string.aqi_dialog_expand_title), text(dialog, R.id.dialog_header_text));
		dialog.dismiss();

		// Within two minutes the downloaded ranking is shown again at once, even offline.
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means the device is offline for both opens that follow.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AqiDialog again = open();
		// There is no await here: the kept ranking must be on screen as soon as open() returns.
		assertEquals(View.VISIBLE, again.findViewById(R.id.aqi_dialog_rank_content).getVisibility());
		again.dismiss();

		// Expiring the time forces a download, which fails offline. The list area then shows the
		// failed text and the progress bar is hidden.
		AppConfig.getInstance().setAqiRankTime(0);
		AqiDialog offline = open();
		String failed = context().getString(R.string.weather_aqi_dialog_rank_failed);
		await(() -> failed.equals(text(offline, R.id.aqi_dialog_list_replace)));
		assertEquals(View.GONE, offline.progressBar.getVisibility());
	}

	@Test
	public void aRankThatDiffersFromTheShownAqiReplacesItAndIsBroadcast() throws Exception {
		// A major city is ranked by its region's row, whose AQI is the region's average.
		WeatherData data = cityWithData(101);
		// Keeps the AQI shown before the download, to compare with it after the override.
		String shown = data.weathers.AQIData;
		AqiDialog dialog = open();
		await(() -> overrides() == 1);
		// The dialog writes the ranked AQI into this same WeatherData object, and also saves it,
		// as the WeatherSaver load below shows.
		assertFalse(shown.equals(data.weathers.AQIData));
		assertEquals(ranking().indexOf(context().getString(R.string.aqi_dialog_ranking_region_label_domestic)), dialog.rankIndex);
		assertEquals(data.weathers.AQIData, WeatherSaver.load(context(), 101).weathers.AQIData);
		// PM2.5 is shown as three quarters of the AQI, using integer division: an AQI of 150 shows
		// 112.
		assertEquals(String.valueOf(Integer.parseInt(data.weathers.AQIData) * 3 / 4), text(dialog, R.id.aqi_dialog_collapse_panel_pm25));
	}

	@Test
	public void detailButtonSavesTheShareImageOrSaysTheCardIsMissing() throws Exception {
		cityWithData(110);
		AqiDialog dialog = open();
		dialog.findViewById(R.id.aqi_dialog_toggle_btn).performClick();
		// Without mounted external storage the image cannot be written. The dialog still closes,
		// the listener is not called, and the sdcard-full toast appears.
		dialog.detailIcon.performClick();
		assertFalse(dialog.isShowing());
		assertTrue(done.isEmpty());
		assertEquals(context().getString(R.string.weather_share_sdcard_is_full),
				lastToast());

		// With storage mounted, the second try writes the image under Android/data/<package>/ and
		// calls the listener once.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog = open();
		dialog.findViewById(R.id.aqi_dialog_toggle_btn).performClick();
		dialog.detailIcon.performClick();
		assertEquals(1, done.size());
		File image = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context().getPackageName() + "/zhiqu_share.jpg");
		assertTrue(image.length() > 0);
	}
}
