/*
 * Maps wheel indices to the decimal strings of consecutive integers, keeping only the two bounds.
 */
package com.dravinex.zqUtil.view.wheel;

/**
 * Wheel items for the whole numbers min..max, both included; item i reads min + i.
 */
public class NumberRangeAdapter {
	private final int min;
	private final int max;

	public NumberRangeAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public final int getItemsCount() {
		// Inclusive count: 1..12 gives 12 items. When max is below min the count is zero or
		// negative.
		return max - min + 1;
	}

	public final String getItem(int index) {
		return String.valueOf(min + index);
	}
}
