/*
 * When a first animation ends, hides one layout and runs two animations together. flyImage slides
 * down to the show layout's screen position, and SlideOutEndListener then reveals that layout. At
 * the same time the content panel fades in over 400 ms, and FadeInEndListener makes it visible.
 * The slide's duration scales with the distance between the show and bottom layouts.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class SlideOutSequenceListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener {

    public final void onAnimationEnd(Animation animation) {
        float ratio;
        hideLayout.setVisibility(View.GONE);
        iconView.clearAnimation();
        int startPos[] = new int[2];
        startLayout.getLocationOnScreen(startPos);
        int showPos[] = new int[2];
        showLayout.getLocationOnScreen(showPos);
        int bottomPos[] = new int[2];
        bottomLayout.getLocationOnScreen(bottomPos);
        // Example: show at y 400, bottom at y 1000 and a 1200 px span give 0.5, so the slide lasts
        // 150 ms.
        ratio = Math.abs((float) (showPos[1] - bottomPos[1]) / (MainActivity.bottomLocation[1] - MainActivity.topLocation[1]));
        // Unlike FlyToTargetListener, this moves flyImage from its laid-out place down by showPos
        // minus topLocation, and fillAfter holds it there.
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE,
                                                                       showPos[1] - MainActivity.topLocation[1]);
        translateanimation.setDuration((int) (300F * ratio + 0.5F));
        translateanimation.setFillAfter(true);
        translateanimation.setAnimationListener(new SlideOutEndListener(this));
        activity.flyImage.startAnimation(translateanimation);
        Animation fadeIn = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_in);
        fadeIn.setDuration(400L);
        fadeIn.setAnimationListener(new FadeInEndListener(this));
        activity.contentPanel.startAnimation(fadeIn);
    }

    final MainActivity activity;
    final RelativeLayout bottomLayout;
    final ImageView iconView;
    final RelativeLayout hideLayout;
    final RelativeLayout showLayout;
    final RelativeLayout startLayout;

    SlideOutSequenceListener(MainActivity mainactivity, RelativeLayout hideLayout, ImageView iconView, RelativeLayout startLayout, RelativeLayout showLayout, RelativeLayout bottomLayout) {
        super();
        activity = mainactivity;
        this.hideLayout = hideLayout;
        this.iconView = iconView;
        this.startLayout = startLayout;
        this.showLayout = showLayout;
        this.bottomLayout = bottomLayout;
    }
}
