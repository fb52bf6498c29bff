/*
 * Plain holder for one question's index and text fields, tied to its GuessActivity.
 */
package com.dravinex.zqWeatherHD.activity;

final class GuessInfoHolder {

	final GuessActivity activity;

	int index;
	String title;
	String answer;
	String hint;
	String explanation;
	String option;
	String image;

	GuessInfoHolder(GuessActivity activity) {
		this.activity = activity;
	}

}
