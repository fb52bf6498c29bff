/*
 * Unless the activity is finishing, sets the background view to the resource for the current page
 * state and starts the sixth entry of animationList on it. It then loads the flower_change frame
 * animation onto its view, starts it, and begins the growth system's first growth.
 */
package com.dravinex.zqWeatherHD.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

final class BackgroundAnimRunnable
     implements Runnable {

    public final void run() {
        // Skipping the work on a finishing activity keeps a delayed post from touching views that
        // are being torn down.
        if (!activity.isFinishing()) {
            activity.backgroundView.setBackgroundResource(activity.backgroundRes[activity.pageState.index]);
            activity.backgroundView.startAnimation((Animation)activity.animationList.get(5));
            AnimationDrawable animationdrawable = (AnimationDrawable)activity.getResources().getDrawable(R.drawable.flower_change_anim);
            activity.findViewById(R.id.flower_change).setBackgroundDrawable(animationdrawable);
            animationdrawable.start();
            GrowthSystem.getInstance().beginFirstGrowth();
        }
    }

    final MainActivity activity;

    BackgroundAnimRunnable(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
