/*
 * Checks that WeatherData copes with a WeatherXml that is only partly filled in. Getters asked
 * about fields that were never set, or that hold non-numeric text, return default values instead
 * of throwing.
 */
package com.dravinex.zqWeatherHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {

	@Test
	public void aMalformedFeedGivesTheDefaultsInsteadOfFailing() {
		AppConfig.getInstance();
		WeatherData data = WeatherData.getInstance(RuntimeEnvironment.getApplication(), 101);
		data.weathers = new WeatherData.WeatherXml();
		data.weathers.tdtime = "2024-03-02";
		data.weathers.weather0 = "晴";
		data.weathers.windlevel0 = "3级";
		// A humidity of "--" has no number in it, so getCurHumidity is expected to return
		// INVALID_TEMPERATURE.
		data.weathers.shidu = "--";
		// hasData is set by hand so that the getters read this partial WeatherXml and do not treat
		// the city as empty.
		data.hasData = true;
		assertNull(data.getWeather(WeatherData.YESTERDAY));
		assertEquals(1, data.getTodayIndex());
		assertEquals(0xFF71D9FF, data.getWeatherBgColor(WeatherData.YESTERDAY));
		assertEquals(WeatherData.INVALID_TEMPERATURE, data.getCurHumidity());
	}
}
