/*
 * Closes the slide panel and, once its animation finishes, opens either the profile screen or the
 * binding screen.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

final class UserProfileButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    UserProfileButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.slidePanel.closePanelThen(new UserProfileOpenAnimationListener(this));
    }
}
