/*
 * Final step of the score popup chain. When ScoreFlashEndListener's fade-out set ends, the ExpView
 * with id menu inside the same item view updates its progress. Start and repeat events are
 * ignored.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Animation;

import com.dravinex.zqUtil.view.ExpView;
import com.dravinex.zqWeatherHD.R;

final class ScoreFadeEndListener
     implements android.view.animation.Animation.AnimationListener {

    public final void onAnimationEnd(Animation animation) {
        ((ExpView)owner.itemView.findViewById(R.id.menu)).updateProgress();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }

    final ScoreFlashEndListener owner;

    ScoreFadeEndListener(ScoreFlashEndListener scoreflashendlistener) {
        super();
        owner = scoreflashendlistener;
    }
}
