/*
 * Mutable pair of ints with public fields that can be reassigned freely.
 */
package com.dravinex.zqWeatherHD.growUp;

public final class IntPair {
	public int first, second;

	public IntPair(int f, int s) {
		first = f;
		second = s;
	}
}
