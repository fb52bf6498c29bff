package com.dravinex.zqWeatherHD.growUp;

public final class UserRecord {
	public int rank;
	public int status;
	public int streak;
	public int points;
	public String title, subtitle, description;
}
