/*
 * Checks the horoscope flow from fetch to display. fetchConstellation reads the sign index from
 * AppConfig, downloads that sign's reading, keeps it as the cached reading and sends the
 * updateConstellation broadcast. The dialog then renders whatever getCachedConstellation returns.
 * Because the fetch finishes later, the tests wait on the broadcast count before reading the
 * cache.
 */
package com.dravinex.zqWeatherHD.aqi;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.sent;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.dravinex.zqUtil.share.ConstellationInfo;
import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.SettingsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The horoscope: ConstellationLoader.fetchConstellation (as WeatherUpdater.startUpdate and the
 * settings page call it) against the server stand-in, then the dialog as MainActivity opens it
 * from the constellation card.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstellationDialogTest extends OnStubServer {

	private static int broadcasts() {
		// Counts the updateConstellation broadcasts; each finished fetch sends one.
		return sent("com.dravinex.zqWeather.updateConstellation");
	}

	private static ConstellationDialog open() {
		ConstellationDialog dialog = new ConstellationDialog(Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get());
		// info must be set before show(), because the dialog uses it to choose between the reading
		// and its no-data view.
		dialog.info = ConstellationLoader.getCachedConstellation();
		dialog.show();
		return dialog;
	}

	@Test
	public void fetchedReadingIsCachedBroadcastAndShown() throws Exception {
		// Index 3 of the settings list is 白羊座, the server's sign 1.
		AppConfig.getInstance().setPrefConstellationUnlogin(3);
		ConstellationLoader.getInstance().fetchConstellation();
		// Waiting for the broadcast ensures the cache is filled before it is read.
		await(() -> broadcasts() == 1);
		JSONObject served;
		// The test fetches the same sign-1 reading itself, so it can compare field by field.
		try (InputStream in = new URL("http://api.example/xingzuo/xingzuo.aspx?id=1").openStream()) {
			served = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
		}
		ConstellationInfo cached = ConstellationLoader.getCachedConstellation();
		assertEquals(served.getString("content"), cached.getContent());
		// The content starts with the sign's name, which shows the settings index was mapped to
		// the right sign.
		assertTrue(cached.getContent().startsWith("白羊座"));
		assertEquals(served.getInt("love"), cached.getLove());

		ConstellationDialog dialog = open();
		assertEquals(View.GONE, dialog.findViewById(R.id.no_data).getVisibility());
		// The title comes from the local names array at the settings index, not from the server.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.constellation_dialog_names)[3],
				text(dialog, R.id.constellation_tv));
		assertEquals(served.getString("match"), text(dialog, R.id.constellation_sp_tv));
		// luckyNumbers is an int in the reading and is shown as its decimal text.
		assertEquals(String.valueOf(served.getInt("luckyNumbers")), text(dialog, R.id.constellation_number_tv));
		assertEquals(served.getString("luckyColor"), text(dialog, R.id.constellation_color_tv));
		assertEquals(served.getString("content"), text(dialog, R.id.constellation_all));
		assertEquals(served.getInt("whole"), (int) ((RatingBar) dialog.findViewById(R.id.constellation_ratingbar_z)).getRating());
		// A tap on the content closes the dialog.
		dialog.findViewById(R.id.constellation_all).performClick();
		assertFalse(dialog.isShowing());

		// Another sign: the newest request's answer replaces the cache.
		AppConfig.getInstance().setPrefConstellationUnlogin(0);
		ConstellationLoader.getInstance().fetchConstellation();
		await(() -> broadcasts() == 2);
		// The second fetch replaces the first reading, so the cache holds only the reading for the
		// latest sign.
		assertTrue(ConstellationLoader.getCachedConstellation().getContent().startsWith("摩羯座"));
	}

	@Test
	public void withoutAReadingTheDialogSaysThereIsNoData() {
		// Nothing has been fetched in this test, so the cache is empty.
		assertNull(ConstellationLoader.getCachedConstellation());
		ConstellationDialog dialog = open();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_data).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.constellation_content).getVisibility());
	}
}
