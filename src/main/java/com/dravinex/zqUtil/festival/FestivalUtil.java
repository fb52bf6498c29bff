/*
 * Finds festivals in two resource string arrays. The nearest upcoming Gregorian festival is found
 * by counting days from midnight today. The lunar festival on a given date is found by converting
 * the date through LunarCalendar. Both parse each item by splitting on spaces and then on the
 * hyphen.
 */
package com.dravinex.zqUtil.festival;

import android.content.Context;

import com.dravinex.zqUtil.share.LunarCalendar;
import com.dravinex.zqWeatherHD.R;

import java.util.Calendar;

/**
 * Festival look-ups for the widgets. The tables are the string arrays festival_solar (Gregorian
 * dates) and festival_lunar (lunar dates), one festival per item written "month-day name".
 */
public final class FestivalUtil {

	/**
	 * The next Gregorian festival from today, today's included (days 0). A date already past this
	 * year counts from its date next year. Null only when the table is empty.
	 */
	public static FestivalInfo getNextFestival(Context context) {
		String[] festivals = context.getResources().getStringArray(R.array.festival_solar);
		Calendar today = Calendar.getInstance();
		// Clearing the time fields puts today at midnight, so every festival date cloned from it
		// is also at midnight and their difference is whole days.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		FestivalInfo next = null;
		for (String item : festivals) {
			String[] parts = item.split(" ");
			String[] monthDay = parts[0].split("-");
			Calendar date = (Calendar) today.clone();
			date.set(Calendar.MONTH, Integer.parseInt(monthDay[0]) - 1);
			date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(monthDay[1]));
			// Example: on 10-05, a festival at 01-01 is before today, so it moves to 01-01 of next
			// year, 88 days ahead.
			if (date.before(today)) {
				date.add(Calendar.YEAR, 1);
			}
			// Rounded, so a daylight-saving shift in between does not lose a day.
			int days = (int) Math.round((date.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
			// Strict less-than keeps the festival listed earlier when two are equally near.
			if (next == null || days < next.days) {
				next = new FestivalInfo();
				next.name = parts[1];
				next.days = days;
			}
		}
		return next;
	}

	/**
	 * The lunar festival falling on the Gregorian date year-month(1-12)-day, or null. Leap months
	 * hold none. The last day of the twelfth month (New Year's Eve) is listed as 12-30 whether that
	 * month has 29 or 30 days.
	 */
	public static String getLunarFestival(Context context, int year, int month, int day) {
		int[] lunar = LunarCalendar.toLunar(year, month, day);
		// lunar is read as year, month and day. Only month and day form the key, so a lunar date
		// matches the same item every year.
		if (lunar[1] == 12 && lunar[2] == LunarCalendar.lunarMonthDays(lunar[0], 12)) {
			lunar[2] = 30;
		}
		String key = lunar[1] + "-" + lunar[2];
		for (String item : context.getResources().getStringArray(R.array.festival_lunar)) {
			String[] parts = item.split(" ");
			if (parts[0].equals(key)) {
				return parts[1];
			}
		}
		return null;
	}
}
