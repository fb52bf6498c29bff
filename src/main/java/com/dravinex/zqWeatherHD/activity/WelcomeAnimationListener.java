/*
 * Leaves the welcome screen once its animation ends by asking the activity for the next screen.
 * Start and repeat events are ignored, so nothing happens earlier.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

final class WelcomeAnimationListener implements Animation.AnimationListener {
   final WelcomeActivity activity;

   WelcomeAnimationListener(WelcomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.activity.enterNextActivity();
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
