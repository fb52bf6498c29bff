/*
 * Callback SlidingMenu calls at the end of a closing slide, after hiding the menu view.
 */
package com.dravinex.zqUtil.view.slidingmenu;

/**
 * Told when the side menu has closed.
 */
public interface OnMenuCloseListener {
	void onMenuClose();
}
