/*
 * Callback SlidingMenu calls before the opening slide starts, once the menu view is visible.
 */
package com.dravinex.zqUtil.view.slidingmenu;

/**
 * Told when the side menu starts to open.
 */
public interface OnMenuOpenListener {
	void onMenuOpen();
}
