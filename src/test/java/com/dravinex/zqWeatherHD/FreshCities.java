/*
 * Gives each test the bundled city.db copied again and AppConfig cleared of cities; this runs in
 * addition to OnStubServer's server start and updater wait.
 */
package com.dravinex.zqWeatherHD;

import com.dravinex.zqUtil.db.DatabaseCopier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that reach the server stand-in and start each test with the bundled city
 * database and no cities. A subclass's own @Before methods run after this one.
 */
public abstract class FreshCities extends OnStubServer {

	@Before
	public void clearCities() {
		// AppConfig copies the city database once per process; each test has a fresh data folder.
		DatabaseCopier.copyAsset(RuntimeEnvironment.getApplication(), "city.db");
		// Clears the cities and weather that AppConfig may still hold from an earlier test in this
		// process.
		AppConfig.getInstance().clearWeatherData();
	}
}
