/*
 * Shows a "+points" popup on the current page. It refreshes the growth view, puts the page's
 * ExpView into its growing state, sets the add_flower text and slides the label up from one height
 * below while it fades in over 300 ms. ScoreFlashEndListener then runs the exit, and
 * ScoreFadeEndListener updates the ExpView's progress.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dravinex.zqUtil.view.ExpView;
import com.dravinex.zqWeatherHD.R;

final class ScoreFlashRunnable
     implements Runnable {

    public final void run() {
        MainActivity.refreshGrowthView(activity, activity.mainView);
        View view = activity.pageViews.get(activity.currentPage);
        ((ExpView)view.findViewById(R.id.menu)).setGrowing();
        ((TextView)view.findViewById(R.id.add_flower)).setText("+" + points);
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(translateanimation);
        animationset.addAnimation(alphaanimation);
        // fillBefore applies the start state, one height down and fully transparent, from the
        // first frame so the label does not flash in place.
        animationset.setFillBefore(true);
        animationset.setDuration(300L);
        animationset.setAnimationListener(new ScoreFlashEndListener(this, view));
        view.findViewById(R.id.add_flower).setVisibility(View.VISIBLE);
        view.findViewById(R.id.add_flower).startAnimation(animationset);
    }

    final int points;
    final MainActivity activity;

    ScoreFlashRunnable(MainActivity mainactivity, int i) {
        super();
        activity = mainactivity;
        points = i;
    }
}
