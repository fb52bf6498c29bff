package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

import com.dravinex.zqUtil.view.MainScrollView;

final class ScrollViewAnimListener
     implements android.view.animation.Animation.AnimationListener {

    /**
     * Swaps views: the scrolled view becomes INVISIBLE but keeps its space, scrolling-back is
     * cleared, and nextView becomes visible.
     */
    public final void onAnimationEnd(Animation animation) {
        scrollView.setVisibility(View.INVISIBLE);
        ((MainScrollView)scrollView).setScrollingBack(false);
        nextView.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }

    final View nextView;
    final View scrollView;
    final MainActivity activity;

    ScrollViewAnimListener(MainActivity mainactivity, View view, View view1) {
        super();
        activity = mainactivity;
        scrollView = view;
        nextView = view1;
    }
}
