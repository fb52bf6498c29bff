/*
 * Drives WeatherUpdater from start to finish for cities added through AppConfig, and watches its
 * progress only through the updateResult broadcasts it sends and the data it saves. A city is
 * fetched on the app's own threads, so each test polls with await until the matching broadcast
 * appears. The tests cover a full refresh and how recent data is reused, a city the server does
 * not know, automatic location from a latitude and longitude given as system properties, and
 * reading the indoor sensors on a supported model.
 */
package com.dravinex.zqWeatherHD;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dravinex.zqUtil.storage.WeatherSaver;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest extends FreshCities {

	/**
	 * System properties live for the whole JVM, so they are cleared before every test; otherwise
	 * the coordinates set in autoLocateFindsTheNearestCity would let failedLocationReportsFailure
	 * find a city.
	 */
	@Before
	public void clearLocation() {
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lon");
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Keeps the last matching broadcast rather than the first, so the result is the newest one for
	 * that type and city. It returns null until one arrives, which is what the await conditions
	 * poll for; the tests use type 0 for locating, 1 for weather and 2 for living data.
	 */
	private static Intent lastResult(int type, int cityId) {
		Intent found = null;
		// A copy: the app's threads add to the list while this reads it.
		for (Intent intent : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
			if ("com.dravinex.zqWeather.updateResult".equals(intent.getAction()) && intent.getIntExtra("type", -1) == type
					&& intent.getIntExtra("cityId", -1) == cityId) {
				found = intent;
			}
		}
		return found;
	}

	/**
	 * Adding the city to AppConfig is what starts its fetch, and the returned instance is the one
	 * the updater fills in.
	 */
	private static WeatherData addCity(int id) {
		WeatherData data = WeatherData.getInstance(context(), id);
		AppConfig.getInstance().addCity(data);
		return data;
	}

	@Test
	public void refreshFetchesWeatherAndLivingAndStoresThem() throws Exception {
		WeatherData data = addCity(101);
		// The living result is broadcast last, after the weather's and after hasLiving is set.
		await(() -> lastResult(2, 101) != null);
		assertEquals("北京", data.getRelCity());
		assertNotNull(data.getWeather(1).getMaxTemperature());
		assertNotNull(data.living.comfort);
		// The "relult" extra is 0 on success; the other tests show 1 on failure.
		assertEquals(0, lastResult(1, 101).getIntExtra("relult", -1));
		assertEquals(0, lastResult(2, 101).getIntExtra("relult", -1));
		assertTrue(sent("com.dravinex.zqWeather.updateStart") > 0);
		// Loading back through WeatherSaver shows that the weather and living data were written to
		// storage, not only held in memory.
		WeatherData stored = WeatherSaver.load(context(), 101);
		assertTrue(stored.hasData);
		assertEquals(data.weathers.temp1, stored.weathers.temp1);
		assertEquals(data.living.comfort, stored.living.comfort);

		// Data fetched less than two minutes ago is not fetched again.
		WeatherData.WeatherXml first = data.weathers;
		long firstDate = data.updateDate;
		// The broadcast count is taken before the second request so that the wait below can tell
		// when this round's broadcasts have arrived.
		int results = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		WeatherUpdater.getInstance().startUpdate();
		// Waiting for more than one new broadcast and for hasPending to be false makes sure the
		// updater has finished before the checks; assertSame then proves the WeatherXml object was
		// not replaced.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > results + 1
				&& !WeatherUpdater.getInstance().hasPending());
		assertSame(first, data.weathers);
		assertEquals(firstDate, data.updateDate);
	}

	@Test
	public void cityTheServerLacksFails() throws Exception {
		// The server has no data for id 105, so the weather result carries relult 1 and hasData
		// stays false.
		WeatherData data = addCity(105);
		await(() -> lastResult(1, 105) != null);
		assertEquals(1, lastResult(1, 105).getIntExtra("relult", -1));
		assertFalse(data.hasData);
	}

	@Test
	public void autoLocateFindsTheNearestCity() throws Exception {
		System.setProperty("stub.location.lat", "39.95");
		System.setProperty("stub.location.lon", "116.3");
		// The auto-locate entry takes city id 1, which is why its results are looked up under 1.
		AppConfig.addAutoLocate();
		WeatherData data = AppConfig.getInstance().getWeatherDataById(1);
		assertTrue(data.isAutoLocate());
		await(() -> data.hasData);
		assertEquals(0, lastResult(0, 1).getIntExtra("relult", -1));
		assertEquals("北京", data.relCity);
	}

	@Test
	public void failedLocationReportsFailure() throws Exception {
		AppConfig.addAutoLocate();
		// Waiting for the weather result (type 1) instead of the location result ensures the whole
		// sequence is over before the location failure is checked.
		await(() -> lastResult(1, 1) != null);
		assertEquals(1, lastResult(0, 1).getIntExtra("relult", -1));
		assertFalse(AppConfig.getInstance().getWeatherDataById(1).hasData);
	}

	@Test
	public void indoorSensorIsReadOnSupportedModels() {
		SensorManager manager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		Sensor temperature = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
		Sensor humidity = ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY);
		shadowOf(manager).addSensor(temperature);
		shadowOf(manager).addSensor(humidity);
		// The model is set before checkSensorModel because that check decides from the model
		// whether to listen to the sensors.
		ShadowBuild.setModel("GT-I9500");
		App.getInstance().checkSensorModel();
		shadowOf(manager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(temperature).setValues(new float[] {23.6f}).build());
		shadowOf(manager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(humidity).setValues(new float[] {41.2f}).build());
		assertTrue(WeatherData.hasSensor);
		// Readings of 23.6 and 41.2 are expected as 24 and 41, so the values are rounded to the
		// nearest whole number, not truncated.
		assertEquals(24, WeatherData.sensorTemp);
		assertEquals(41, WeatherData.sensorHumidity);
	}
}
