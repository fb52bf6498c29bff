/*
 * Plays the seventh stored animation, index 6, on the info button and the tip background. It then
 * reposts itself on the activity's handler every 10 seconds until its callbacks are removed.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

import com.dravinex.zqWeatherHD.R;

final class GuessBlinkRunner implements Runnable {
    final GuessActivity activity;

    GuessBlinkRunner(GuessActivity guessactivity) {
        activity = guessactivity;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.info_button).startAnimation((Animation)activity.animations.get(6));
        activity.findViewById(R.id.guess_tip_bg).startAnimation((Animation)activity.animations.get(6));
        activity.handler.postDelayed(this, 10000L);
    }
}
