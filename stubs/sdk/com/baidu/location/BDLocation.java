/* Stand-in for the Baidu location SDK: a location with coordinates only (no address). */
package com.baidu.location;

public final class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Latitude. */
	public double b() {
		return latitude;
	}

	/** Longitude. */
	public double c() {
		return longitude;
	}

	/** District. */
	public String h() {
		return null;
	}

	/** City. */
	public String i() {
		return null;
	}

	/** Province. */
	public String j() {
		return null;
	}
}
