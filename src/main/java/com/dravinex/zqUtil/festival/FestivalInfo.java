/*
 * Mutable holder with public fields, filled in by FestivalUtil.getNextFestival.
 */
package com.dravinex.zqUtil.festival;

/**
 * One festival as the widgets show it: its name and the number of days until it (0 = today).
 */
public class FestivalInfo {
	public String name;
	public int days;
}
