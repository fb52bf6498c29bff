/*
 * Callback handed a single int value.
 */
package com.dravinex.zqWeatherHD.growUp;

public interface IntListener {
	void onChanged(int value);
}
