/*
 * Holds one city's weather feed and turns it into forecasts, air-quality bands, warning details,
 * icons and background colors. The feed sits in a WeatherXml whose numbered public fields are read
 * by name through reflection: getWeather builds a per-day Weather and getSixWeathers builds four
 * SixWeather slots. getInstance loads the city and province from SQLite, but weathers and hasData
 * are public and never set here, so they must be filled in before the getters return data. Day,
 * night, slot and background code all classify through getType, and its result indexes icons and
 * the weather_describe array.
 */
package com.dravinex.zqWeatherHD;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.dravinex.zqUtil.db.CityDatabaseHelper;
import com.dravinex.zqUtil.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherData {
	public static final int CLOUDY_DAY = 2;
	public static final int CLOUDY_NIGHT = 3;
	/**
	 * 8 * 3600 * 1000 = 28,800,000 fits in an int, so the int arithmetic cannot overflow before it
	 * is widened to long.
	 */
	public static final long DATA_EXPIRED_MS = 8 * 3600 * 1000;
	/**
	 * The day constants are the numeric suffix that getWeather appends to field names, so TODAY
	 * selects weather1/temp1 and YESTERDAY selects weather0, the first of the WEATHER_DAY_NUM (7)
	 * slots weather0..weather6.
	 */
	public static final int DAY_AFTER_TOMMORROW = 3;

	/**
	 * Weather type codes run from 0 to 14 with no gaps, because getType's result is used directly
	 * as an index into icons and into the weather_describe resource array.
	 */
	public static final int DUST = 12;
	public static final int FOG = 11;
	/**
	 * Sentinel returned by getCurTemp, getCurHumidity and Weather's min/max getters when the
	 * source text is missing or cannot be parsed.
	 */
	public static final int INVALID_TEMPERATURE = 9999;
	public static final int NA = 14;
	/**
	 * 24 * 3600 * 1000 = 86,400,000 also fits in an int; getWeather adds it once per day offset
	 * and getTodayIndex divides by it.
	 */
	public static final long ONE_DAY_MS = 24 * 3600 * 1000;
	public static final int OVERCAST = 13;
	public static final int RAINY_HEAVY = 6;
	public static final int RAINY_LIGHT = 4;
	public static final int RAINY_MIDDLE = 5;
	public static final int RAINY_SNOW = 7;
	public static final int RAINY_THUNDER = 8;
	public static final int SNOWY_HEAVY = 10;
	public static final int SNOWY_LIGHT = 9;
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_FAIL = 3;
	public static final int STATE_LOCAT_FAIL = 5;
	public static final int STATE_NO_DATA = 4;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_UPDATING = 1;
	public static final int SUNNY_DAY = 0;
	public static final int SUNNY_NIGHT = 1;
	private static final String TAG = "WD";
	public static final int THREE_DAYS_FROM_NOW = 4;
	public static final int TODAY = 1;
	public static final int TOMMORROW = 2;
	public static final int WEATHER_DAY_NUM = 7;
	public static final int YESTERDAY = 0;
	public static int sensorHumidity = 0;
	public static int sensorTemp = 0;
	public static boolean hasSensor = false;
	/**
	 * Position N must hold the drawable for the type constant whose value is N, so
	 * icons[RAINY_THUNDER] (8) is thunder and icons[NA] (14) is na; a new type must be added at
	 * its matching position.
	 */
	static int[] icons = { R.drawable.sunny_d, R.drawable.sunny_n, R.drawable.cloudy_d, R.drawable.cloudy_n,
			R.drawable.rainy_light, R.drawable.rainy_middle, R.drawable.rainy_heavy, R.drawable.rainy_snow,
			R.drawable.thunder, R.drawable.snow_light, R.drawable.snow_heavy, R.drawable.fog, R.drawable.dust,
			R.drawable.overcast, R.drawable.na };

	public String city;
	public String relCity;
	public String prov;
	public int cityId;
	public long updateDate;
	public long warningDateMs;
	public long lastWeatherChangeMs;

	public WeatherXml weathers;
	public LivingXml living;
	public boolean hasData = false;
	public boolean hasLiving = false;

	public long notShowWarningMs = 0;

	public WeatherData() {
	}

	/**
	 * Adds the province through fmt_city_name only when relCity appears in the noProvCites array;
	 * when either part is null or the name is not listed, relCity comes back unchanged, possibly
	 * as null.
	 */
	public String getRelCity() {
		String[] noProvCities = App.getContext().getResources().getStringArray(R.array.noProvCites);
		if (relCity == null || prov == null)
			return relCity;
		else {
			for (String noProvCity : noProvCities) {
				if (relCity.equals(noProvCity)) {
					return App.getContext().getString(R.string.fmt_city_name, relCity, prov);
				}
			}
		}
		return relCity;
	}

	/**
	 * Only getInstance calls this, after it has read the city and province from the database.
	 */
	private WeatherData(int cityId, String city, String prov) {
		this();
		this.cityId = cityId;
		this.city = city;
		this.prov = prov;
		// When city equals the auto-location label, relCity stays null, so getRelCity and
		// getMoodWeather see null until something else assigns it.
		if (!App.getContext().getString(R.string.str_auto_location).equals(this.city)) {
			this.relCity = city;
		}
	}

	/**
	 * Shows the hour and minute only while the data is at most DATA_EXPIRED_MS old: data updated
	 * at 06:00 still shows its time at exactly 14:00 and switches to str_not_update one
	 * millisecond later. Date.getHours works in the default time zone.
	 */
	public static String getLastUpdateString(long updateDate) {
		String updateTime;
		if (System.currentTimeMillis() <= updateDate + DATA_EXPIRED_MS) {
			Date date = new Date(updateDate);
			updateTime = App.getContext().getString(R.string.str_update_time, date.getHours(), date.getMinutes());
		} else {
			updateTime = App.getContext().getString(R.string.str_not_update);
		}
		return updateTime;
	}

	/**
	 * Applies the same eight-hour cutoff as getLastUpdateString, but formats the time with the
	 * "kk:mm" pattern and uses str_data_expired for stale data.
	 */
	public static String getWidgetUpdateString(long updateDate) {
		String updateTime;
		if (System.currentTimeMillis() <= updateDate + DATA_EXPIRED_MS) {
			Date date = new Date(updateDate);
			updateTime = DateFormat.format("kk:mm", date).toString();
		} else {
			updateTime = App.getContext().getString(R.string.str_data_expired);
		}
		return updateTime;
	}

	/**
	 * Opens its own helper on city.db and looks up the CITY row whose _id matches; only the first
	 * row is used. It returns null, after logging, when no row matches, so callers must null-check
	 * the result.
	 */
	public static WeatherData getInstance(Context context, int cityId) {
		CityDatabaseHelper helper = new CityDatabaseHelper(context, "city.db");
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] cityProv = null;
		// The id is passed as a string selection argument, which binds it to the ? placeholder.
		Cursor cursor = db.query("CITY", new String[] { "cityname", "province" }, "_id=?", new String[] { cityId + "" },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String city = cursor.getString(cursor.getColumnIndex("cityname"));
				String prov = cursor.getString(cursor.getColumnIndex("province"));
				cityProv = new String[] { city, prov };
				LogUtils.verbose("DB", "getCityName city:" + cityProv[0] + ", prov:" + cityProv[1]);
			}
			cursor.close();
		}
		// The database is closed before the object is built, so the returned instance holds no
		// database handle.
		db.close();
		if (cityProv == null) {
			LogUtils.error(TAG, "Db no this city " + cityId);
			return null;
		}
		return new WeatherData(cityId, cityProv[0], cityProv[1]);
	}

	/**
	 * Returns null when the day has no data; otherwise returns the night or day half of that day's
	 * description. Each getWeather call rebuilds the Weather through reflection.
	 */
	private String getShortWeather(int day, boolean isNight) {
		String shortWea = null;
		if (getWeather(day) == null)
			return null;
		if (isNight)
			shortWea = getWeather(day).getNightWeather();
		else
			shortWea = getWeather(day).getDayWeather();
		return shortWea;
	}

	/**
	 * Compares minutes since local midnight against today's sunrise and sunset. At 18:30, 1110 ≥
	 * 1020 (the default sunset), so it is night. The sunset minute itself counts as night and the
	 * sunrise minute counts as day.
	 */
	final boolean isNight() {
		Calendar cal = Calendar.getInstance();
		int minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		return minute >= getSunset() || minute < getSunrise();
	}

	/**
	 * First pass: substring tests against the wea_tag array in a fixed priority order. Tag 1 leads
	 * to a RAINY type, tags 7/8 to a SNOWY type, then tags 5/13 to OVERCAST, tag 6 to CLOUDY, tags
	 * 9/12 to FOG and tags 10/11 to DUST. A description matching none of them stays SUNNY_DAY or
	 * SUNNY_NIGHT, and a null description gives NA.
	 */
	static int getType(String describe, boolean isNight, String accuWeather) {
		int type = NA;
		int weatherSource = AppConfig.getWeatherSource();
		String[] weathers = App.getContext().getResources().getStringArray(R.array.wea_tag);
		if (describe != null) {
			type = isNight ? SUNNY_NIGHT : SUNNY_DAY;
			// Tag 7 is tested inside the tag-1 branch, so a description containing both becomes
			// RAINY_SNOW instead of reaching the snow branch.
			if (describe.contains(weathers[1]))
				if (describe.contains(weathers[7]))
					type = RAINY_SNOW;
				else {
					// Tag 0 is checked before intensity, so it wins over tags 2/3/4. Either tag 2
					// or tag 3 gives RAINY_HEAVY. Without them, tag 4 gives RAINY_MIDDLE and
					// anything else gives RAINY_LIGHT.
					if (describe.contains(weathers[0]))
						type = RAINY_THUNDER;
					else if (!describe.contains(weathers[2]) && !describe.contains(weathers[3])) {
						if (describe.contains(weathers[4]))
							type = RAINY_MIDDLE;
						else
							type = RAINY_LIGHT;
					} else {
						type = RAINY_HEAVY;
					}
				}
			else if (describe.contains(weathers[7]) || describe.contains(weathers[8])) {
				// The snow branch reuses tags 2 and 3 as its heavy markers, the same tags that
				// make rain heavy.
				if (describe.contains(weathers[2]) || describe.contains(weathers[3])) {
					type = SNOWY_HEAVY;
				} else {
					type = SNOWY_LIGHT;
				}
			} else if (describe.contains(weathers[5]) || describe.contains(weathers[13])) {
				type = OVERCAST;
			} else if (describe.contains(weathers[6]))
				if (isNight)
					type = CLOUDY_NIGHT;
				else
					type = CLOUDY_DAY;
			else if (describe.contains(weathers[9]) || describe.contains(weathers[12])) {
				type = FOG;
			} else if (describe.contains(weathers[10]) || describe.contains(weathers[11])) {
				type = DUST;
			}
		}
		// source 1 refines sunny types with AccuWeather icon codes
		if (weatherSource == 1 && describe != null) {
			// The code refinement runs only when the first pass left a sunny type and the
			// description lacks desc_rain_snow, so every other classified type is kept. A code
			// outside the listed sets leaves the sunny type unchanged, and with any other source
			// accuWeather is ignored.
			if (!describe.contains(App.getContext().getString(R.string.desc_rain_snow))) {
				if (type == SUNNY_NIGHT || type == SUNNY_DAY) {
					if (accuWeather != null) {
						// Codes are compared as exact two-character strings, so "1" does not match
						// "01".
						if (accuWeather.equals("01") || accuWeather.equals("02") || accuWeather.equals("24")
								|| accuWeather.equals("30") || accuWeather.equals("31") || accuWeather.equals("33")
								|| accuWeather.equals("34")) {
							type = isNight ? SUNNY_NIGHT : SUNNY_DAY;
						} else if (accuWeather.equals("03") || accuWeather.equals("04") || accuWeather.equals("06")
								|| accuWeather.equals("32") || accuWeather.equals("07")) {
							type = isNight ? CLOUDY_NIGHT : CLOUDY_DAY;
						} else if (accuWeather.equals("35") || accuWeather.equals("36") || accuWeather.equals("38")) {
							type = isNight ? CLOUDY_NIGHT : CLOUDY_DAY;
						} else if (accuWeather.equals("12")) {
							type = RAINY_LIGHT;
						} else if (accuWeather.equals("13") || accuWeather.equals("14") || accuWeather.equals("39")
								|| accuWeather.equals("40")) {
							type = RAINY_MIDDLE;
						} else if (accuWeather.equals("18")) {
							type = RAINY_HEAVY;
						} else if (accuWeather.equals("25") || accuWeather.equals("26") || accuWeather.equals("29")) {
							type = RAINY_SNOW;
						} else if (accuWeather.equals("15") || accuWeather.equals("16") || accuWeather.equals("17")
								|| accuWeather.equals("42") || accuWeather.equals("41")) {
							type = RAINY_THUNDER;
						} else if (accuWeather.equals("19") || accuWeather.equals("20") || accuWeather.equals("21")
								|| accuWeather.equals("43")) {
							type = SNOWY_LIGHT;
						} else if (accuWeather.equals("22") || accuWeather.equals("23") || accuWeather.equals("44")) {
							type = SNOWY_HEAVY;
						} else if (accuWeather.equals("11")) {
							type = FOG;
						} else if (accuWeather.equals("05") || accuWeather.equals("37")) {
							type = DUST;
						} else if (accuWeather.equals("08")) {
							type = OVERCAST;
						}
					}
				}
			}
		}
		return type;
	}

	public boolean isAutoLocate() {
		return App.getContext().getString(R.string.str_auto_location).equals(this.city);
	}

	/**
	 * Classifies, then maps the type to a drawable; for example, type OVERCAST (13) yields
	 * R.drawable.overcast.
	 */
	static int getWeatherIcon(String describe, boolean isNight, String accuWeather) {
		return icons[getType(describe, isNight, accuWeather)];
	}

	/**
	 * Returns null when there is no AQI value. Otherwise the level 0..5 indexes AQI_contexts,
	 * which therefore needs six entries.
	 */
	public String getAQIDataContext() {
		if (getAQIDataValue() >= 0)
			return App.getContext().getResources().getStringArray(R.array.AQI_contexts)[getAQIDataLevel()];
		return null;
	}

	/**
	 * Each band's upper bound is inclusive: 150 → 2 and 151 → 3, 50 → 0 and 51 → 1. The -1 that
	 * getAQIDataValue returns for missing or unparsable data falls through to -1.
	 */
	public int getAQIDataLevel() {
		int value = getAQIDataValue();
		if (value > 300)
			return 5;
		else if (value > 200)
			return 4;
		else if (value > 150)
			return 3;
		else if (value > 100)
			return 2;
		else if (value > 50)
			return 1;
		else if (value >= 0)
			return 0;
		return -1;
	}

	/**
	 * Returns -1 when there is no level; otherwise returns the resource color for levels 0 to 5.
	 */
	public int getAQIDataLevelColor() {
		int level = this.getAQIDataLevel();
		if (level == 0) {
			return App.getInstance().getResources().getColor(R.color.aqi_great);
		} else if (level == 1) {
			return App.getInstance().getResources().getColor(R.color.aqi_good);
		} else if (level == 2) {
			return App.getInstance().getResources().getColor(R.color.aqi_mild);
		} else if (level == 3) {
			return App.getInstance().getResources().getColor(R.color.aqi_bad);
		} else if (level == 4) {
			return App.getInstance().getResources().getColor(R.color.aqi_very_bad);
		} else if (level == 5) {
			return App.getInstance().getResources().getColor(R.color.aqi_excessive);
		}
		return -1;
	}

	/**
	 * A coarser four-band scale: 0–50 → 0, 51–100 → 1, 101–200 → 2, above 200 → 3, and a negative
	 * value → -1.
	 */
	public int getAQIDataShortLevel() {
		int value = getAQIDataValue();
		if (value > 200)
			return 3;
		else if (value > 100)
			return 2;
		else if (value > 50)
			return 1;
		else if (value >= 0)
			return 0;
		return -1;
	}

	/**
	 * Uses the separate aqi_s_* colors that pair with the short scale, and returns -1 when there
	 * is no value.
	 */
	public int getAQIDataShortLevelColor() {
		int level = this.getAQIDataShortLevel();
		if (level == 0) {
			return App.getInstance().getResources().getColor(R.color.aqi_s_good);
		} else if (level == 1) {
			return App.getInstance().getResources().getColor(R.color.aqi_s_mild);
		} else if (level == 2) {
			return App.getInstance().getResources().getColor(R.color.aqi_s_bad);
		} else if (level == 3) {
			return App.getInstance().getResources().getColor(R.color.aqi_s_very_bad);
		}
		return -1;
	}

	/**
	 * Uses the same 0..5 level as getAQIDataContext, but indexes AQI_times.
	 */
	public String getAQIDataTitle() {
		if (getAQIDataValue() >= 0)
			return App.getContext().getResources().getStringArray(R.array.AQI_times)[getAQIDataLevel()];
		return null;
	}

	/**
	 * Any failure, such as "12.5" or an empty string, is logged and turned into -1. Every AQI
	 * method treats a negative value as no data, so a parsed negative number counts as no data
	 * too.
	 */
	public int getAQIDataValue() {
		if (weathers != null && weathers.AQIData != null) {
			try {
				return Integer.valueOf(weathers.AQIData);
			} catch (Exception e) {
				LogUtils.debug(TAG, "getAQIDataValue", e);
			}
		}
		return -1;
	}

	/**
	 * Removes every '%' before parsing, so "65%" → 65. On missing or bad input it returns
	 * INVALID_TEMPERATURE (9999), the same sentinel used for temperature.
	 */
	public int getCurHumidity() {
		int curHumidity = WeatherData.INVALID_TEMPERATURE;
		if (weathers != null && weathers.shidu != null) {
			try {
				curHumidity = Integer.valueOf(weathers.shidu.replace("%", ""));
			} catch (NumberFormatException e) {
				LogUtils.debug(TAG, "getCurHumidity", e);
			}
		}
		return curHumidity;
	}

	/**
	 * "-3" parses to -3, while "3.5" or null leaves 9999; parse errors are swallowed without
	 * logging.
	 */
	public int getCurTemp() {
		int temp = INVALID_TEMPERATURE;
		try {
			if (weathers != null && weathers.tempNow != null) {
				temp = Integer.valueOf(weathers.tempNow);
			}
		} catch (Exception e) {
		}
		return temp;
	}

	/**
	 * Returns a value only when the feed text contains the le marker. replaceAll treats le as a
	 * regex and removes every match, and the remaining text must parse as a float, or null is
	 * returned. For example, "25.5" followed by le → "25.5".
	 */
	public String getFeelTemp() {
		String feelTemp = null;
		String le = App.getContext().getString(R.string.le);
		if (weathers != null && weathers.feelTemp != null && weathers.feelTemp.contains(le)) {
			feelTemp = weathers.feelTemp.replaceAll(le, "");
			try {
				Float.valueOf(feelTemp);
			} catch (Exception e) {
				feelTemp = null;
			}
		}
		return feelTemp;
	}

	public boolean getIsSixNight() {
		SixWeather sixWeather = new SixWeather(this);
		return sixWeather.isSixNight();
	}

	/**
	 * Joins relCity, today's full description, today's type and the current temperature with '|',
	 * for example "name|desc|2|9999" when no temperature is available. It reads the relCity field
	 * directly, so no province suffix is added.
	 */
	public String getMoodWeather() {
		if (this.hasData) {
			Weather todayWeather = this.getWeather(1);
			if (todayWeather != null) {
				return String.format("%1$s|%2$s|%3$d|%4$d", this.relCity, todayWeather.describe,
						todayWeather.getType(), this.getCurTemp());
			}
		}
		return null;
	}

	public List getSix() {
		List list = new ArrayList();
		for (int i = 0; i < getSixWeathers().length; i++) {
		}
		getSixWeathers();
		return list;
	}

	/**
	 * Reads four slots from fields with suffixes 1..4. It returns null only when weathers or
	 * timespan1 is missing. If a field lookup fails, the exception is printed and the rest of that
	 * slot stays null, but the slot itself is still returned, so the order of the assignments
	 * decides what gets filled.
	 */
	public SixWeather[] getSixWeathers() {
		if (weathers == null || weathers.timespan1 == null)
			return null;
		SixWeather[] nWeathers = new SixWeather[4];
		for (int i = 1; i < 5; i++) {
			nWeathers[i - 1] = new SixWeather(this);
			try {
				// getField finds only public fields by exact name, so WeatherXml must keep these
				// exact spellings, including lowercase "rainfall" and "sixweatherico", for every
				// suffix from 1 to 4.
				Field timeSpan = WeatherXml.class.getField("timespan" + i);
				Object span = timeSpan.get(weathers);
				nWeathers[i - 1].timeSpan = (String) span;

				Field weather = WeatherXml.class.getField("sixweather" + i);
				nWeathers[i - 1].weather = (String) weather.get(weathers);

				Field highTemp = WeatherXml.class.getField("highTemp" + i);
				nWeathers[i - 1].highTemp = (String) highTemp.get(weathers);

				Field lowTemp = WeatherXml.class.getField("lowTemp" + i);
				nWeathers[i - 1].lowTemp = (String) lowTemp.get(weathers);

				Field windDirection = WeatherXml.class.getField("windDirection" + i);
				nWeathers[i - 1].windDirection = (String) windDirection.get(weathers);
				Field windSpeed = WeatherXml.class.getField("windSpeed" + i);
				nWeathers[i - 1].windSpeed = (String) windSpeed.get(weathers);

				Field rainFall = WeatherXml.class.getField("rainfall" + i);
				nWeathers[i - 1].rainFall = (String) rainFall.get(weathers);
				
				Field sixweatherico = WeatherXml.class.getField("sixweatherico"+i);
				nWeathers[i-1].sixweatherico = (String)sixweatherico.get(weathers);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nWeathers;
	}

	/**
	 * String.split takes a regex, so the pipe is escaped; "06:12|18:40" gives ["06:12", "18:40"].
	 * A null weathers raises an exception that is caught and logged, and null is returned.
	 */
	public String[] getSunTodayTime() {
		try {
			if (weathers.todaySun != null) {
				String times[] = weathers.todaySun.split("\\|");
				return times;
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "getSunrise", e);
		}
		return null;
	}

	public String[] getSunTomorrowTime() {
		try {
			if (weathers.tomorrowSun != null) {
				String times[] = weathers.tomorrowSun.split("\\|");
				return times;
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "tomorrowSun", e);
		}
		return null;
	}

	/**
	 * Converts the first part of todaySun to minutes after midnight: "06:12|18:40" → 6*60+12 =
	 * 372. Any missing or malformed value falls back to 360 (06:00).
	 */
	public int getSunrise() {
		try {
			if (weathers.todaySun != null) {
				String times[] = weathers.todaySun.split("\\|");
				String time[] = times[0].split(":");
				return Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]);
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "getSunrise", e);
		}
		return 6 * 60;
	}

	/**
	 * Uses the second part instead: "06:12|18:40" → 18*60+40 = 1120. The fallback is 1020 (17:00).
	 */
	public int getSunset() {
		try {
			if (weathers.todaySun != null) {
				String times[] = weathers.todaySun.split("\\|");
				String time[] = times[1].split(":");
				return Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]);
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "getSunset", e);
		}
		return 17 * 60;
	}

	/**
	 * Counts whole days since yesterday's date, which is one day before tdtime, and clamps the
	 * result to 1..6. If tdtime is day D and the time is 10:00 on D, 34 h have passed → 1. At
	 * 10:00 on D+2, 82 h → 3. Eight or more days later → 6.
	 */
	public int getTodayIndex() {
		if (this.hasData && this.getWeather(YESTERDAY) != null) {
			long passedMs = System.currentTimeMillis() - this.getWeather(YESTERDAY).date.getTimeInMillis();
			int index = (int) (passedMs / ONE_DAY_MS);
			if (index > WEATHER_DAY_NUM- 1)
				return WEATHER_DAY_NUM - 1;
			else if (index <= 0)
				return 1;
			else
				return index;
		}
		return 1;
	}

	public String getWarningContext() {
		if (weathers != null && weathers.yujing != null) {
			// A split into exactly two parts on str_colon returns the text after the separator;
			// any other count returns yujing whole.
			String warningAll[] = weathers.yujing.split(App.getContext().getString(R.string.str_colon));
			if (warningAll.length == 2)
				return weathers.yujing.split(App.getContext().getString(R.string.str_colon))[1];
			else
				return weathers.yujing;
		}
		return null;
	}

	/**
	 * The part before str_colon has the three warning_date_temp markers replaced with '-'. Exactly
	 * four pieces are then concatenated and parsed: "12","05","14","30" → 12051430. Any other
	 * shape gives 0, and a non-numeric piece throws NumberFormatException out of this method.
	 */
	public long getWarningDate() {
		long warningDate = 0;
		if (weathers != null && weathers.yujing != null) {
			String warningAll[] = weathers.yujing.split(App.getContext().getString(R.string.str_colon));
			if (warningAll.length == 2) {
				String[] dateTemp = App.getContext().getResources().getStringArray(R.array.warning_date_temp);
				String date = warningAll[0].replace(dateTemp[0], "-").replace(dateTemp[1], "-").replace(dateTemp[2],
						"-");
				String[] ddAndHH = date.split("-");
				if (ddAndHH.length == 4)
					warningDate = Long.valueOf(ddAndHH[0] + ddAndHH[1] + ddAndHH[2] + ddAndHH[3]);
			}
		}
		return warningDate;
	}

	/**
	 * The first matching title gives type i+1 and the first matching level gives level i+1. The
	 * drawable is then looked up by name: title index 2 and level index 0 → "dw31". If either is
	 * unmatched, dw_nodata is used, and getIdentifier returns 0 when no drawable has that name.
	 */
	public int getWarningIcon() {
		int warningType = 0;
		int warningLevel = 0;
		String warningText = getWarningText();
		if (warningText != null) {
			String titles[] = App.getContext().getResources().getStringArray(R.array.warning_titles);
			for (int i = 0; i < titles.length; i++)
				if (warningText.contains(titles[i])) {
					warningType = i + 1;
					break;
				}
			String levels[] = App.getContext().getResources().getStringArray(R.array.warning_levels);
			for (int i = 0; i < levels.length; i++)
				if (warningText.contains(levels[i])) {
					warningLevel = i + 1;
					break;
				}
		}
		int warningIcon = R.drawable.dw_nodata;
		if (warningType != 0 && warningLevel != 0)
			warningIcon = App.getContext().getResources().getIdentifier("dw" + warningType + warningLevel, "drawable",
					App.getContext().getPackageName());
		return warningIcon;

	}

	/**
	 * Requires exactly two parts on str_colon, and then exactly two parts of the second piece on
	 * str_wn. It returns the text after str_wn, which getWarningIcon scans for titles and levels.
	 */
	public String getWarningText() {
		if (weathers != null && weathers.yujing != null) {
			String warningAll[] = weathers.yujing.split(App.getContext().getString(R.string.str_colon));
			if (warningAll.length == 2) {
				String warningSegs[] = warningAll[1].split(App.getContext().getString(R.string.str_wn));
				if (warningSegs.length == 2)
					return warningSegs[1];
			}
		}
		return null;
	}

	/**
	 * An index outside 0..6 has no matching field, so the resulting exception is caught and null
	 * is returned. A null windlevel becomes 0, but a non-numeric windlevel or a malformed tdtime
	 * makes the whole day null.
	 */
	public Weather getWeather(int index) {
		if (weathers == null)
			return null;
		Weather weather = new Weather(this);
		try {
			String fieldKey = "temp" + index;
			Field f = WeatherXml.class.getField(fieldKey);
			Object s = f.get(weathers);
			weather.temp = (String) s;

			fieldKey = "weather" + index;
			f = WeatherXml.class.getField(fieldKey);
			s = f.get(weathers);
			weather.describe = (String) s;

			fieldKey = "wind" + index;
			f = WeatherXml.class.getField(fieldKey);
			s = f.get(weathers);
			weather.wind = (String) s;

			Field weathericon = WeatherXml.class.getField("weathericon" + index);
			weather.weathericon = (String) weathericon.get(weathers);

			Field windspeed = WeatherXml.class.getField("windlevel" + index);
			String speed = (String) windspeed.get(weathers);
			if (speed == null)
				weather.windSpeed = 0;
			else
				weather.windSpeed = Integer.valueOf(speed);

			String[] date = weathers.tdtime.split("-");
			// tdtime is read as year-month-day at local midnight. The deprecated constructor takes
			// years since 1900 and a zero-based month, so a month part of 3 becomes 2.
			long time = new Date(Integer.valueOf(date[0]) - 1900, Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]))
					.getTime(); // Years since 1900
			weather.date = Calendar.getInstance();
			weather.date.clear();
			// Index 1 gets tdtime's own date, and each step adds or subtracts a fixed 86,400,000
			// ms; index 0 is the day before.
			weather.date.setTime(new Date(time + ONE_DAY_MS * (index - 1)));
			return weather;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Falls back to the default color when hasData is false or the type has no case, namely
	 * SUNNY_DAY and NA. Day versus night comes from the current clock, not from the requested day.
	 */
	public int getWeatherBgColor(int day) {
		int color = 0xFF71D9FF;
		if (hasData) {
			boolean isNight = isNight();
			Weather weather = getWeather(day);
			String shortWea = getShortWeather(day, isNight);
			// The separate getWeather call is only used to get that day's icon code for the
			// refinement step in getType.
			int type = getType(shortWea, isNight, weather == null ? null : weather.getWeatherAccuType());
			switch (type) {
			case WeatherData.CLOUDY_DAY:
				color = 0xFF77C9F8;
				break;
			case WeatherData.CLOUDY_NIGHT:
			case WeatherData.SUNNY_NIGHT:
				color = 0xFF102D37;
				break;
			case WeatherData.RAINY_HEAVY:
			case WeatherData.RAINY_THUNDER:
				color = 0xFF415C68;
				break;
			case WeatherData.RAINY_LIGHT:
				color = 0xFF6A808A;
				break;
			case WeatherData.RAINY_MIDDLE:
				color = 0xFF4B6774;
				break;
			case WeatherData.RAINY_SNOW:
				color = 0xFF32636F;
				break;
			case WeatherData.SNOWY_LIGHT:
				color = 0xFF65A3B2;
				break;
			case WeatherData.SNOWY_HEAVY:
				color = 0xFF30545D;
				break;
			case WeatherData.FOG:
				color = 0xFF9f9f9f;
				break;
			case WeatherData.DUST:
				color = 0xFF95753E;
				break;
			case WeatherData.OVERCAST:
				color = 0xFFA2BBC6;
				break;
			}
			LogUtils.verbose(TAG, String.format("getWeatherBg weatherType is %1$d,Color:%2$x", type, color));
		}
		return color;
	}

	public static class LivingXml {
		public String air;
		public String air_txt;
		public String clean_auto;
		public String clean_auto_txt;
		public String cold;
		public String cold_txt;
		public String comfort;
		public String comfort_txt;
		public String dating;
		public String dating_text;
		public String intime;
		public String makeup;
		public String makeup_txt;
		public String roadcondition;
		public String roadcondition_txt;
		public String sports;
		public String sports_txt;
		public String travel;
		public String travel_text;
		public String ultraviolet;
		public String ultraviolet_txt;
		public String umbrella;
		public String umbrella_txt;
		public String windowshopping;
		public String windowshopping_text;

		/**
		 * Returns the segment after the first full-width colon: "A：B" → "B". With more colons,
		 * only the second segment is returned.
		 */
		public String getLivingSummary(String context) {
			if (context != null && context.contains("：")) {
				String[] summary = context.split("：");
				return summary[1];
			}
			return null;
		}
	}

	/**
	 * One short-range slot, filled by getSixWeathers. The back-reference to its WeatherData
	 * supplies today's sunrise and sunset to isSixNight.
	 */
	public static class SixWeather {
		public String highTemp;
		public String lowTemp;
		public String rainFall;
		final WeatherData weatherData;
		public String timeSpan;
		public String weather;
		public String todaySun;
		public String tomorrowSun;
		public String windDirection;
		public String windSpeed;
		public String sixweatherico;
		
		public SixWeather(WeatherData weatherData) {
			this.weatherData = weatherData;
		}

		/**
		 * Removes every regex match of the le marker, leaving the number text; null when the slot
		 * has no high temperature.
		 */
		public String getMaxTemperature() {
			if (highTemp == null)
				return null;
			return highTemp.replaceAll(App.getContext().getString(R.string.le), "");
		}

		public String getMinTemperature() {
			if (lowTemp == null)
				return null;
			return lowTemp.replaceAll(App.getContext().getString(R.string.le), "");
		}
		public int getWeatherIcon() {
	        return WeatherData.getWeatherIcon(getShortDescription(), isSixNight(),getSixWeathericon());
	    }
		/**
		 * Returns the text before desc_connection, or the whole string when the connector is
		 * absent.
		 */
		public String getShortDescription() {
	        if (weather != null) {
	            return weather.split(App.getContext().getString(R.string.desc_connection))[0];
	        }
	        return null;
	    }
		public String getSixWeathericon(){
			if(sixweatherico==null)
				return null;
			return sixweatherico;
		}
		/**
		 * "08:00-11:00" → "08:00". With exactly one '(' the part before it is returned whole, so
		 * "08:00-11:00(x)" → "08:00-11:00". More than one '(' gives null.
		 */
		public String getTimespan() {
			String time = null;
			if (timeSpan != null) {
				String strs[] = timeSpan.split("\\(");
				if (strs.length == 1)
					time = strs[0].split("\\-")[0];
				else if (strs.length == 2)
					time = strs[0];
			}
			return time;
		}

		/**
		 * A night tag found anywhere in timeSpan decides first. Otherwise an "HH:MM" start is
		 * compared with today's sunrise and sunset: "19:00" → 1140 ≥ 1120 → night. A start with a
		 * range or text in it fails the length-2 check and gives false.
		 */
		final boolean isSixNight() {
			// is it night
			if (timeSpan != null) {
				String []nights = App.getContext().getResources().getStringArray(R.array.six_night_tag);
				for (String night : nights) {
					if (timeSpan.contains(night))
						return true;
				}
			}
			if (getTimespan() != null) {
				String time[] = getTimespan().split(":");
				if (time.length == 2) {
					int minutes = Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]);
					if (minutes < weatherData.getSunrise() || minutes >= weatherData.getSunset()) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * One forecast day, built by getWeather from the fields with the matching suffix.
	 */
	public static class Weather {
		public String describe;
		public String temp;
		public String wind;
		public int windSpeed;
		public Calendar date;

		public String weathericon;
		
		final WeatherData weatherData;

		public Weather( WeatherData weatherData) {
			this.weatherData = weatherData;
		}

		/**
		 * getDayType's index selects the entry, so weather_describe must follow the type-constant
		 * order and hold all 15 entries.
		 */
		public String getDayFormatDescribe() {
			return App.getContext().getResources().getStringArray(R.array.weather_describe)[getDayType()];
		}

		public int getDayIcon() {
			return WeatherData.icons[getDayType()];
		}

		/**
		 * Always classifies with isNight false, whatever the clock; getNightType passes true
		 * instead.
		 */
		public int getDayType() {
			return WeatherData.getType(getDayWeather(), false, this.getWeatherAccuType());
		}

		public String getDayWeather() {
			if (describe != null) {
				return describe.split(App.getContext().getString(R.string.desc_connection))[0];
			}
			return null;
		}

		public String getDescription() {
			if(describe!=null){
				return describe;
			}
			return null;
		}

		/**
		 * Removes the le marker and spaces, then splits on '~', so "25 ~ 18" followed by le → 25
		 * whichever order the bounds come in. A single value gives 9999, and a non-numeric bound
		 * throws NumberFormatException.
		 */
		public int getMaxTemperature() {
			int max = WeatherData.INVALID_TEMPERATURE;
			if (temp != null) {
				String temps[] = temp.replaceAll(App.getContext().getString(R.string.le), "").replaceAll(" ", "").split("~");
				if (temps.length == 2) {
					max = (Integer.valueOf(temps[0]) > Integer.valueOf(temps[1])) ? Integer.valueOf(temps[0]) : Integer
							.valueOf(temps[1]);
				}
			}
			return max;
		}

		public int getMinTemperature() {
			int min = WeatherData.INVALID_TEMPERATURE;
			if (temp != null) {
				String temps[] = temp.replaceAll(App.getContext().getString(R.string.le), "").replaceAll(" ", "").split("~");
				if (temps.length == 2) {
					min = (Integer.valueOf(temps[0]) < Integer.valueOf(temps[1])) ? Integer.valueOf(temps[0]) : Integer
							.valueOf(temps[1]);
				}
			}
			return min;
		}

		public String getNightFormatDescribe() {
			return App.getContext().getResources().getStringArray(R.array.weather_describe)[getNightType()];
		}

		public int getNightIcon() {
			return WeatherData.icons[getNightType()];
		}

		public int getNightType() {
			return WeatherData.getType(getNightWeather(), true, this.getWeatherAccuType());
		}

		/**
		 * A description without desc_connection is used whole for both day and night; with more
		 * than one connector, only the second segment is used.
		 */
		public String getNightWeather() {
			if (describe != null) {
				String weathers[] = describe.split(App.getContext().getString(R.string.desc_connection));
				return weathers.length > 1 ? weathers[1] : describe;
			}
			return null;
		}

		/**
		 * Chooses by the current clock through the parent's isNight, not by this forecast's date.
		 */
		public String getShortDescription() {
			String descr = null;
			if (weatherData.isNight()) {
				descr = getNightWeather();
			} else {
				descr = getDayWeather();
			}
			return descr;
		}

		public String getWeatherAccuType()
	    {
	        if (weathericon == null) {
	            return null;
	        }
	        return weathericon;
	    }

		public int getWeatherIcon() {
			return WeatherData.getWeatherIcon(getShortDescription(), weatherData.isNight(),getWeatherAccuType());
		}

		/**
		 * Values above 12 use entry 12, so wind_strength needs at least 13 entries.
		 */
		public String getWindDescription() {
			return App.getContext().getResources().getStringArray(R.array.wind_strength)[windSpeed <= 12 ? windSpeed : 12];
		}
		public int getType()
	    {
	        return WeatherData.getType(getShortDescription(), weatherData.isNight(),getWeatherAccuType());
	    }
	}

	/**
	 * Plain holder for the feed strings. getWeather and getSixWeathers look up its fields by
	 * string name, so the suffix ranges (0..6 per day, 1..4 per slot) and the exact spellings are
	 * part of how it is read.
	 */
	public static class WeatherXml {
		public String PM2Dot5Data;
		public String PM10Data;
		public String RelTime;
		public String AQIData;
		public String tdtime;
		public String alarmtext;
		public String wind0;
		public String wind1;
		public String wind2;
		public String wind3;
		public String wind4;
		public String wind5;
		public String wind6;
		public String windlevel0;
		public String windlevel1;
		public String windlevel2;
		public String windlevel3;
		public String windlevel4;
		public String windlevel5;
		public String windlevel6;
		public String weather0;
		public String weather1;
		public String weather2;
		public String weather3;
		public String weather4;
		public String weather5;
		public String weather6;
		public String temp0;
		public String temp1;
		public String temp2;
		public String temp3;
		public String temp4;
		public String temp5;
		public String temp6;
		public String weathericon0;
		public String weathericon1;
		public String weathericon2;
		public String weathericon3;
		public String weathericon4;
		public String weathericon5;
		public String weathericon6;
		public String weatherNow;
		public String intime;
		public String tempNow;
		public String winNow;
		public String windF;
		public String yujing;
		public String feelTemp;
		public String shidu;
		public String rainfall1;
		public String rainfall2;
		public String rainfall3;
		public String rainfall4;
		public String shiduNow;
		public String tomorrowSun;
		public String todaySun;
		
		// six
		public String timespan1;
		public String timespan2;
		public String timespan3;
		public String timespan4;
		public String highTemp1;
		public String highTemp2;
		public String highTemp3;
		public String highTemp4;
		public String lowTemp1;
		public String lowTemp2;
		public String lowTemp3;
		public String lowTemp4;
		public String sixweather1;
		public String sixweather2;
		public String sixweather3;
		public String sixweather4;
		public String windDirection1;
		public String windDirection2;
		public String windDirection3;
		public String windDirection4;
		public String windSpeed1;
		public String windSpeed2;
		public String windSpeed3;
		public String windSpeed4;
		
		public String sixweatherico1;
		public String sixweatherico2;
		public String sixweatherico3;
		public String sixweatherico4;
		
	}

}
