/*
 * Completes the settings-button flow: the start of the panel's closing animation marks the
 * activity as transitioning, and its end launches the settings screen for a result with the
 * slide-left transition.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.dravinex.zqUtil.listener.SimpleAnimationListener;
import com.dravinex.zqWeatherHD.R;

final class SettingsOpenAnimationListener extends SimpleAnimationListener {
    final SettingsButtonClickListener owner;

    SettingsOpenAnimationListener(SettingsButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The launch waits for the animation's end, so the panel is fully closed before the new
        // screen slides in.
        owner.activity.startActivityForResult(new Intent(owner.activity, SettingsActivity.class), 1);
        owner.activity.overridePendingTransition(R.anim.slide_left_in_noroot, R.anim.slide_left_out_noroot);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        owner.activity.transitioning = true;
    }
}
