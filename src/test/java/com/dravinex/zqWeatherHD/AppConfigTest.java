/*
 * Exercises AppConfig's city list and its persistence. It edits the singleton, then builds fresh
 * instances through the private constructor by reflection to read back what the singleton stored,
 * all without a new process.
 */
package com.dravinex.zqWeatherHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test a class: AppConfig is a process-wide singleton bound to the first test's application. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	@Test
	public void cityListIsKeptAndReadBackOnTheNextStart() throws Exception {
		AppConfig config = AppConfig.getInstance();
		for (int id = 101; id <= 110; id++) {
			config.addCity(WeatherData.getInstance(RuntimeEnvironment.getApplication(), id));
		}
		// Ten cities are added but nine are kept and id 110 is not found, so the list holds at
		// most nine and the tenth add is dropped.
		assertEquals(9, config.cityList.size());
		assertNull(config.getWeatherDataById(110));
		config.moveCity(0, 2);
		// moveCity(0, 2) takes the first city, 101, to position 2.
		assertEquals(101, config.getCityIds()[2]);
		config.deleteCity(103);
		config.setCity(104);
		// Nine, less the deleted 103, leaves eight; setCity does not change the count.
		assertEquals(8, config.cityList.size());

		Constructor<AppConfig> constructor = AppConfig.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		AppConfig next = constructor.newInstance();
		assertEquals(104, next.getCityId());
		assertEquals(config.cityList.size(), next.cityList.size());
		for (int i = 0; i < next.cityList.size(); i++) {
			assertEquals(config.getCityIds()[i], next.getCityIds()[i]);
		}

		// Without a stored current city the next start takes the first one, and keeps it.
		RuntimeEnvironment.getApplication().getSharedPreferences("Config", 0).edit().remove("cityId").commit();
		assertEquals(config.getCityIds()[0], constructor.newInstance().getCityId());

		// Deleting every city, or clearing them, leaves none for the next start.
		for (int id : config.getCityIds()) {
			config.deleteCity(id);
		}
		next = constructor.newInstance();
		assertEquals(0, next.cityList.size());
		assertEquals(-1, next.getCityId());
		config.addCity(WeatherData.getInstance(RuntimeEnvironment.getApplication(), 101));
		// clearWeatherData empties a list that holds one city again, and the next start sees none.
		config.clearWeatherData();
		assertEquals(0, constructor.newInstance().cityList.size());
	}

}
