/*
 * When an animation ends, swaps two views: the scroll view becomes INVISIBLE and keeps its layout
 * space, its scrolling-back flag is cleared, and the next view is shown.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

import com.dravinex.zqUtil.view.MainScrollView;

final class ScrollViewAnimListener
     implements android.view.animation.Animation.AnimationListener {

    public final void onAnimationEnd(Animation animation) {
        // The following cast requires scrollView to be a MainScrollView; any other view throws
        // ClassCastException.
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

    ScrollViewAnimListener(MainActivity mainactivity, View scrollView, View nextView) {
        super();
        activity = mainactivity;
        this.scrollView = scrollView;
        this.nextView = nextView;
    }
}
