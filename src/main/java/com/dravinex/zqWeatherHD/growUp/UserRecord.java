/*
 * Plain holder for a user's birth day, month and year, sex, and name, nick and head strings.
 */
package com.dravinex.zqWeatherHD.growUp;

public final class UserRecord {
	public int birthDay;
	public int sex;
	public int birthYear;
	public int birthMonth;
	public String name, nick, head;
}
