/*
 * Builds a mood entry from the stored feeling, an optional message, today's date packed as a
 * yyyyMMdd number and the current city's mood weather; getDateParts splits that number back apart
 * by division.
 */
package com.dravinex.zqWeatherHD;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class MoodRecord {
	/**
	 * 心情消息
	 */
	public String userMood;

	/**
	 * 心情
	 */
	public int feeling;

	/**
	 * 日期
	 */
	public long date;

	/**
	 * 心情天气
	 */
	public String moodWeather;

	public static MoodRecord createMoodRecord(String message) {
		AppConfig config = AppConfig.getInstance();
		MoodRecord record = new MoodRecord();
		record.feeling = config.getFeeling();
		// An empty message is stored as null.
		if (message != null && message.length() > 0)
			record.userMood = message;
		else
			record.userMood = null;
		record.date = currentDateKey();
		// Requires a current city, since getCurrentWeatherData returns null when none matches.
		record.moodWeather = config.getCurrentWeatherData().getMoodWeather();
		return record;
	}

	public static long currentDateKey() {
		return Long.valueOf(new SimpleDateFormat("yyyyMMdd")
				.format(new Date()));
	}

	public final int[] getDateParts() {
		int[] ret = new int[3];
		ret[0] = (int) (this.date / 10000);
		ret[1] = (int) ((this.date / 100) % 100);
		ret[2] = (int) (this.date % 100);
		return ret;
	}
}
