/*
 * Called only when the finger lifts on the same remove view it pressed.
 */
package com.dravinex.zqUtil.view.dslv;

/**
 * Told when a row's remove button is tapped. The position counts adapter rows, without header rows.
 */
public interface RemoveListener {
	void remove(int which);
}
