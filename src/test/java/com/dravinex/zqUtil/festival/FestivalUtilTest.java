package com.dravinex.zqUtil.festival;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import com.dravinex.zqUtil.share.LunarCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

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
		return LunarCalendar.formatLunarDate(ctx(), new GregorianCalendar(year, month - 1, day));
	}

	@Test
	public void lunarDatesMatchIcuChineseCalendarFrom1901To2100() {
		GregorianCalendar day = new GregorianCalendar(1901, Calendar.JANUARY, 1, 12, 0);
		ChineseCalendar chinese = new ChineseCalendar();
		while (day.get(Calendar.YEAR) <= 2100) {
			chinese.setTimeInMillis(day.getTimeInMillis());
			int month = chinese.get(ChineseCalendar.MONTH) + 1;
			// LunarCalendar counts years from 2697 BC, ICU's extended year from 2637 BC; a leap month is negative.
			int[] expected = {chinese.get(ChineseCalendar.EXTENDED_YEAR) + 60,
					chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -month : month, chinese.get(ChineseCalendar.DAY_OF_MONTH)};
			assertArrayEquals(day.getTime().toString(), expected,
					LunarCalendar.toLunar(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
			day.add(Calendar.DAY_OF_MONTH, 1);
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
		assertEquals("中秋节", FestivalUtil.getLunarFestival(ctx(), 2024, 9, 17));
		assertEquals("龙抬头", FestivalUtil.getLunarFestival(ctx(), 2023, 2, 21));
		// New Year's Eve is the last day of the twelfth month, the 29th in a short month.
		assertEquals("除夕", FestivalUtil.getLunarFestival(ctx(), 2024, 2, 9));
		assertEquals("除夕", FestivalUtil.getLunarFestival(ctx(), 2025, 1, 28));
		// A leap month holds no festival.
		assertNull(FestivalUtil.getLunarFestival(ctx(), 2023, 3, 23));
		assertNull(FestivalUtil.getLunarFestival(ctx(), 2025, 1, 30));
	}
}
