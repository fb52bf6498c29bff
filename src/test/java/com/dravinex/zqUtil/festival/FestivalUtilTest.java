/*
 * Robolectric tests that compare LunarCalendar with ICU's ChineseCalendar for every day of two
 * centuries, then check the formatted lunar text and FestivalUtil's festival names for single
 * days. The day-by-day test takes ICU's month starts but counts days itself, so the ICU_OFF
 * corrections carry through a whole month.
 */
package com.dravinex.zqUtil.festival;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import com.dravinex.zqUtil.share.LunarCalendar;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lunar date and festival the widgets show, for known dates (the widgets themselves read today). */
@RunWith(RobolectricTestRunner.class)
public class FestivalUtilTest {

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static String lunarText(int year, int month, int day) {
		// GregorianCalendar months count from 0, hence month - 1: month 1 becomes index 0,
		// January.
		return LunarCalendar.formatLunarDate(ctx(), new GregorianCalendar(year, month - 1, day));
	}

	// ICU's new moons are approximate: where one falls within minutes of Beijing midnight (UTC+8) ICU starts the month
	// a day off. The table starts those months on the Beijing date of the new moon (first), ICU a day off (second).
	private static final String[][] ICU_OFF = {
			{"1954-02-03", "1954-02-04"}, {"1955-02-22", "1955-02-23"}, {"1999-01-17", "1999-01-18"},
			{"2012-08-17", "2012-08-18"}, {"2018-11-08", "2018-11-07"}, {"2027-02-06", "2027-02-07"},
			{"2030-02-03", "2030-02-02"}, {"2070-03-12", "2070-03-13"}};

	private static int[] icuLunar(LocalDate day) {
		ChineseCalendar chinese = new ChineseCalendar();
		chinese.setTimeInMillis(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		// ICU's MONTH is 0-based, so 1 is added to match LunarCalendar's 1-based months.
		int month = chinese.get(ChineseCalendar.MONTH) + 1;
		// LunarCalendar counts years from 2697 BC, ICU's extended year from 2637 BC; a leap month is negative.
		return new int[] {chinese.get(ChineseCalendar.EXTENDED_YEAR) + 60,
				chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -month : month, chinese.get(ChineseCalendar.DAY_OF_MONTH)};
	}

	@Test
	public void lunarDatesMatchIcuChineseCalendarFrom1901To2100SaveWhereItsNewMoonIsADayOff() {
		// Maps each table start day to ICU's start day for the same month; containsValue later
		// recognises ICU's shifted start days.
		Map<LocalDate, LocalDate> icuStartOf = new HashMap<>();
		for (String[] off : ICU_OFF) {
			icuStartOf.put(LocalDate.parse(off[0]), LocalDate.parse(off[1]));
		}
		int[] expected = null;
		for (LocalDate day = LocalDate.of(1901, 1, 1); day.getYear() <= 2100; day = day.plusDays(1)) {
			int[] icu = icuLunar(day);
			// On a table start day the month restarts from ICU's fields for its own start day,
			// which read day 1 of the new month.
			if (icuStartOf.containsKey(day)) {
				expected = icuLunar(icuStartOf.get(day));
			} else if (expected == null || icu[2] == 1 && !icuStartOf.containsValue(day)) {
				expected = icu;
			} else {
				// Where ICU starts a day early, its start day lands here and extends the previous
				// month, for example day 29 to 30, before the table day restarts at 1.
				expected[2]++;
			}
			assertArrayEquals(day.toString(), expected,
					LunarCalendar.toLunar(day.getYear(), day.getMonthValue(), day.getDayOfMonth()));
		}
	}

	@Test
	public void lunarDateTexts() {
		assertEquals("正月初一", lunarText(2025, 1, 29));
		assertEquals("腊月廿九", lunarText(2025, 1, 28));
		assertEquals("腊月三十", lunarText(2024, 2, 9));
		assertEquals("闰二月初一", lunarText(2023, 3, 22));
		assertEquals("八月十五", lunarText(2024, 9, 17));
		assertEquals("冬月初十", lunarText(2024, 12, 10));
	}

	@Test
	public void lunarFestivals() {
		assertEquals("春节", FestivalUtil.getLunarFestival(ctx(), 2025, 1, 29));
		// A Spring Festival whose new moon falls within minutes of Beijing midnight.
		assertEquals("春节", FestivalUtil.getLunarFestival(ctx(), 2027, 2, 6));
		assertEquals("中秋节", FestivalUtil.getLunarFestival(ctx(), 2024, 9, 17));
		assertEquals("龙抬头", FestivalUtil.getLunarFestival(ctx(), 2023, 2, 21));
		// New Year's Eve is the last day of the twelfth month, the 29th in a short month.
		assertEquals("除夕", FestivalUtil.getLunarFestival(ctx(), 2024, 2, 9));
		assertEquals("除夕", FestivalUtil.getLunarFestival(ctx(), 2025, 1, 28));
		// A leap month holds no festival.
		assertNull(FestivalUtil.getLunarFestival(ctx(), 2023, 3, 23));
		// The day after the Spring Festival asserted first has no festival.
		assertNull(FestivalUtil.getLunarFestival(ctx(), 2025, 1, 30));
	}
}
