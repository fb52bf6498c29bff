/*
 * One answer slot's label, text, and placed grid letter's tag, -1 when empty.
 */
package com.dravinex.zqWeatherHD.activity;

import android.widget.TextView;

final class GuessSlotHolder {

	final GuessActivity guess;
	int tagIndex;
	String text;
	TextView label;

	GuessSlotHolder(GuessActivity guess) {
		this.guess = guess;
	}

}
