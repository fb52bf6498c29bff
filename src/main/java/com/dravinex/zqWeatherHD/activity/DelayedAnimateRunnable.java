/*
 * Holds the arguments for MainActivity.playViewAnimation so the animation can be posted and
 * started later; run replays them unchanged.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

final class DelayedAnimateRunnable implements Runnable {
    final MainActivity mActivity;
    final View mView;
    final View mChild;
    final int mOtherWidth;
    final int mOtherHeight;
    final Animation.AnimationListener mListener;

    DelayedAnimateRunnable(MainActivity activity, View view, View child, int other_width, int other_height, Animation.AnimationListener listener) {
        mActivity = activity;
        mView = view;
        mChild = child;
        mOtherWidth = other_width;
        mOtherHeight = other_height;
        mListener = listener;
    }

    @Override
    public final void run() {
        // The call is static, so its effect depends only on the captured views, sizes and
        // listener.
        MainActivity.playViewAnimation(mView, mChild, mOtherWidth, mOtherHeight, mListener);
    }
}
