/*
 * When the menu closes, hides the menu items, removes any pending achievementCheckRunnable post
 * from the handler, and hides options menu group 0 if that menu exists.
 */
package com.dravinex.zqWeatherHD.activity;

final class SlidingMenuCloseListener
     implements com.dravinex.zqUtil.view.slidingmenu.OnMenuCloseListener {

    public final void onMenuClose() {
        activity.hideMenuItems();
        activity.handler.removeCallbacks(activity.achievementCheckRunnable);
        if (activity.optionsMenu != null)
            activity.optionsMenu.setGroupVisible(0, false);
    }

    final MainActivity activity;

    SlidingMenuCloseListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
