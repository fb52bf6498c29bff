/*
 * When the menu opens, updates the content panel, posts achievementCheckRunnable to run 60 seconds
 * later, and shows options menu group 0 if that menu exists. Closing the menu removes that post.
 */
package com.dravinex.zqWeatherHD.activity;

final class SlidingMenuOpenListener
     implements com.dravinex.zqUtil.view.slidingmenu.OnMenuOpenListener {

    public final void onMenuOpen() {
        this.activity.contentPanel.update();
        this.activity.handler.postDelayed(this.activity.achievementCheckRunnable, 60000L);
        if (this.activity.optionsMenu != null)
            this.activity.optionsMenu.setGroupVisible(0, true);

    }

    final MainActivity activity;

    SlidingMenuOpenListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
