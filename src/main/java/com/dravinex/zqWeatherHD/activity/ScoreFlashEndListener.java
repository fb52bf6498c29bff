/*
 * Second step of the score popup. After the add_flower label has slid in, this listener builds the
 * exit: the label slides up by its own height while fading from opaque to clear.
 * ScoreFadeEndListener takes over when the exit ends.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.dravinex.zqWeatherHD.R;

final class ScoreFlashEndListener implements Animation.AnimationListener {

    public final void onAnimationEnd(Animation animation) {
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1F);
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(translateanimation);
        animationset.addAnimation(alphaanimation);
        // The 2000 ms start offset keeps the label on screen for two seconds before the 300 ms
        // exit plays.
        animationset.setStartOffset(2000L);
        animationset.setDuration(300L);
        animationset.setAnimationListener(new ScoreFadeEndListener(this));
        // A view set to INVISIBLE is still drawn while its animation runs, including the
        // two-second offset; once the set ends without fillAfter, the label stays hidden.
        itemView.findViewById(R.id.add_flower).setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.add_flower).startAnimation(animationset);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }

    final View itemView;
    final ScoreFlashRunnable owner;

    ScoreFlashEndListener(ScoreFlashRunnable scoreflashrunnable, View view) {
        super();
        owner = scoreflashrunnable;
        itemView = view;
    }
}
