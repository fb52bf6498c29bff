/*
 * Callback WheelView calls only when the current index differs from the one before.
 */
package com.dravinex.zqUtil.view.wheel;

/**
 * Told the new current index whenever a WheelView's current item changes, whether by a drag or
 * fling settling or by a call to WheelView.setCurrentItem(int).
 */
public interface WheelChangeListener {

	void onItemChanged(int position);

}
