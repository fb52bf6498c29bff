/*
 * Removes the activity's guide view from parentLayout when its animation ends, then clears the
 * animating flag and the guideView reference.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

final class RemoveViewAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    RemoveViewAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Removal happens while guideView still holds the view; nulling it first would pass null
        // to removeView.
        activity.parentLayout.removeView(activity.guideView);
        activity.animating = false;
        activity.guideView = null;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Do nothing
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Do nothing
    }
}
