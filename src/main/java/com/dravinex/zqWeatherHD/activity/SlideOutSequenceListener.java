package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Runs when the first slide-out step ends. It hides hideLayout, slides flyImage toward showLayout
 * and fades contentPanel in at the same time.
 */
final class SlideOutSequenceListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener {

    public final void onAnimationEnd(Animation animation) {
        float f;
        hideLayout.setVisibility(View.GONE);
        iconView.clearAnimation();
        int ai[] = new int[2];
        startLayout.getLocationOnScreen(ai);
        int ai1[] = new int[2];
        showLayout.getLocationOnScreen(ai1);
        int ai2[] = new int[2];
        bottomLayout.getLocationOnScreen(ai2);
        // Same scaling as the fly-in. A distance of a quarter of the span gives
        // (int)(300*0.25+0.5) = 75 ms.
        f = Math.abs((float) (ai1[1] - ai2[1]) / (MainActivity.bottomLocation[1] - MainActivity.topLocation[1]));
        // Moves from the layout position to an absolute offset of showLayout's distance below
        // topLocation. Fill-after holds it there until SlideOutEndListener clears it.
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE,
                                                                       ai1[1] - MainActivity.topLocation[1]);
        translateanimation.setDuration((int) (300F * f + 0.5F));
        translateanimation.setFillAfter(true);
        translateanimation.setAnimationListener(new SlideOutEndListener(this));
        activity.flyImage.startAnimation(translateanimation);
        Animation animation1 = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_in);
        // The 400 ms panel animation runs alongside the slide, not after it.
        animation1.setDuration(400L);
        animation1.setAnimationListener(new FadeInEndListener(this));
        activity.contentPanel.startAnimation(animation1);
    }

    final MainActivity activity;
    final RelativeLayout bottomLayout;
    final ImageView iconView;
    final RelativeLayout hideLayout;
    final RelativeLayout showLayout;
    final RelativeLayout startLayout;

    SlideOutSequenceListener(MainActivity mainactivity, RelativeLayout relativelayout, ImageView imageview, RelativeLayout relativelayout1, RelativeLayout relativelayout2, RelativeLayout relativelayout3) {
        super();
        activity = mainactivity;
        hideLayout = relativelayout;
        iconView = imageview;
        startLayout = relativelayout1;
        showLayout = relativelayout2;
        bottomLayout = relativelayout3;
    }
}
