package com.dravinex.zqUtil.share;

import android.content.Context;
import android.content.res.Resources;

import java.util.Calendar;

public final class LunarCalendar {
	private static int baseDay;
	private static int baseMonth;
	private static int baseYear;
	private static char[] monthLengths;
	private static char[] packedTable;
	private static int offset;
	private static int startDay;
	private static int startMonth;
	private static int startYear;
	private static int[] leapMonths;
	
	static {
		LunarCalendar.startYear = 1901;
		LunarCalendar.startMonth = 1;
		LunarCalendar.startDay = 1;
		LunarCalendar.offset = 0;
		LunarCalendar.baseYear = 4597;
		LunarCalendar.baseMonth = 11;
		LunarCalendar.baseDay = 11;
		LunarCalendar.packedTable = new char[0];
		LunarCalendar.monthLengths = new char[0];
		LunarCalendar.leapMonths = new int[0];
	}
	
	public static int lunarMonthDays(final int year, final int lunarMonth) {
		final int ioff = year - LunarCalendar.baseYear + LunarCalendar.offset;
		int ret_val = 0;
		if (lunarMonth > 0 && lunarMonth <= 8) {
			ret_val = (LunarCalendar.packedTable[ioff * 2] >> lunarMonth - 1 & 0x1);
		} else if (9 <= lunarMonth && lunarMonth <= 12) {
			ret_val = (LunarCalendar.packedTable[ioff * 2 + 1] >> lunarMonth - 9 & 0x1);
		} else if (((LunarCalendar.packedTable[ioff * 2 + 1] >> 4) & 0xF) == Math.abs(lunarMonth)) {
			ret_val = 1;
			for (int len$ = LunarCalendar.leapMonths.length, i$ = 0; i$ < len$; ++i$) {
				final int leapMonth = LunarCalendar.leapMonths[i$];
				if (leapMonth == ioff) {
					ret_val = 0;
					break;
				}
			}
		} else {
			return 0;
		}
		return (ret_val == 1) ? 29 : 30;
	}
	
	public static String formatLunarDate(final Context ctx, final Calendar cal) {
		final int[] calendar = toLunar(cal.get(1), cal.get(2) + 1, cal.get(5));
		final Resources res = ctx.getResources();
		final String[] suffixes = res.getStringArray(2131230743);
		String monthStr = "";
		if (calendar[1] < 0) {
			monthStr = ctx.getString(2131165715);
			calendar[1] = -calendar[1];
		}
		if (calendar[1] == 1) {
			monthStr = monthStr + ctx.getString(2131165717);
		} else if (calendar[1] == 11) {
			monthStr = monthStr + ctx.getString(2131165718);
		} else if (calendar[1] == 12) {
			monthStr = monthStr + ctx.getString(2131165719);
		} else {
			monthStr += suffixes[calendar[1]];
		}
		monthStr += ctx.getString(2131165716);
		String dayStr;
		if (calendar[2] == 10) {
			dayStr = ctx.getString(2131165712);
		} else if (calendar[2] == 20) {
			dayStr = ctx.getString(2131165713);
		} else if (calendar[2] == 30) {
			dayStr = ctx.getString(2131165714);
		} else {
			final String[] prefixes = res.getStringArray(2131230744);
			dayStr = prefixes[calendar[2] / 10] + suffixes[calendar[2] % 10];
		}
		return monthStr + dayStr;
	}
	
	private static boolean isLeapYear(final int year) {
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}
	
	public static int[] toLunar(final int year, final int month, final int day) {
		final int[] lunar = { LunarCalendar.baseYear, LunarCalendar.baseMonth, LunarCalendar.baseDay };
		if (year < 1901 || year > 2100) {
			return lunar;
		}
		int startY = LunarCalendar.startYear;
		int startM = LunarCalendar.startMonth;
		int startD = LunarCalendar.startDay;
		if (year >= 2000) { // hard code
			startY = LunarCalendar.startYear + 99;
			lunar[0] = LunarCalendar.baseYear + 99;
			lunar[1] = 11;
			lunar[2] = 25;
			startM = 1;
			startD = 1;
		}
		int days = 0;
		int y;
		for (y = startY; y < year; days += (isLeapYear(y++) ? 366 : 365)) {
		}
		for (y = startM; y < month; ++y) {
			days += LunarCalendar.monthLengths[y - 1];
			if (y == 2 && isLeapYear(year)) {
				++days;
			}
		}
		days += day - startD;
		lunar[2] += days;
		int m = LunarCalendar.lunarMonthDays(lunar[0], lunar[1]);
		y = LunarCalendar.leapMonth(lunar[0], lunar[1]);
		while (lunar[2] > m) {
			if (Math.abs(y) < Math.abs(lunar[1])) {
				++lunar[0];
			}
			lunar[1] = y;
			lunar[2] -= m;
			m = LunarCalendar.lunarMonthDays(lunar[0], lunar[1]);
			y = LunarCalendar.leapMonth(lunar[0], lunar[1]);
		}
		return lunar;
	}
	
	// Month following the given one; a negative value marks the year's leap month.
	private static int leapMonth(final int year, final int lunarMonth) {
		int ret_val = Math.abs(lunarMonth) + 1;
		if (lunarMonth > 0) {
			final int ioff = year - LunarCalendar.baseYear + LunarCalendar.offset;
			int lichriMonth = (LunarCalendar.packedTable[ioff * 2 + 1] >> 4) & 0xF;
			if (lichriMonth == lunarMonth) {
				ret_val = -lunarMonth;
			}
		}
		if (ret_val == 13) {
			ret_val = 1;
		}
		return ret_val;
	}
}
