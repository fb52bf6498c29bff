/*
 * Picks the account screen after the slide panel closes. The login flag is read when the animation
 * ends, so the choice reflects the state at that moment rather than at tap time. The start of the
 * animation marks the activity as transitioning.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.dravinex.zqUtil.listener.SimpleAnimationListener;
import com.dravinex.zqWeatherHD.R;

final class UserProfileOpenAnimationListener extends SimpleAnimationListener {
    final UserProfileButtonClickListener owner;

    UserProfileOpenAnimationListener(UserProfileButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Logged-in users get the profile screen; others get the binding screen. Both use request code
        // 1.
        if (owner.activity.growthSystem.getUserInfo().login) {
            owner.activity.startActivityForResult(
                    new Intent(owner.activity, UserProfileActivity.class), 1);
        } else {
            owner.activity.startActivityForResult(
                    new Intent(owner.activity, BindingActivity.class), 1);
        }
        // Both targets use the same slide-left transition, which is applied right after either
        // launch.
        owner.activity.overridePendingTransition(R.anim.slide_left_in_noroot,
                R.anim.slide_left_out_noroot);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The flag is set when the closing animation begins, before either screen is chosen.
        owner.activity.transitioning = true;
    }
}
