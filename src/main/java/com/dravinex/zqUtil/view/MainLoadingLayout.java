/*
 * Pull-to-refresh header that shows one of eight numbered frame images as the user pulls and a
 * spinning image while refreshing. onPullImpl looks frames up by name at runtime. onRefreshing
 * swaps in the base image and starts an endless rotation that onRefreshComplete clears. The reset,
 * release and drawable hooks do nothing.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.view.pulltorefresh.PullMode;
import com.dravinex.zqUtil.view.pulltorefresh.PullToRefreshBase;
import com.dravinex.zqUtil.view.pulltorefresh.internal.LoadingLayout;
import com.dravinex.zqWeatherHD.R;

public final class MainLoadingLayout extends LoadingLayout {
    private final Animation rotateAnimation;

    public MainLoadingLayout(final Context context, final PullToRefreshBase refreshView,
            final PullMode mode,
            final TypedArray attrs) {
        super(context, refreshView, mode, attrs);

        // Two full turns about the image centre per 3 s cycle, using the interpolator field
        // inherited from LoadingLayout. The cycle restarts until the animation is cleared.
        rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // Translucent black backdrop with an alpha of 0x33 out of 0xFF.
        setBackgroundColor(0x33000000);
    }

    @Override
    protected void setLoadingDrawable(final Drawable drawable) {
    }

    @Override
    protected void onPullReset() {

    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.main_ptr_loading;
    }

    @Override
    protected void onPullImpl(final float scaleOfLayout) {
        LogUtils.verbose("MainLoadingLayout", "onPullImpl:" + scaleOfLayout);
        // Pick one of eight loading frames once the pull passes half the layout
        int drawable = (int) (Math.max((scaleOfLayout - 0.5f) / 0.5f, 0f) * 8);
        // The frame number is clamped to 1..8. A scale of 0.75 gives half the range, 4, so
        // main_ptr_loading4 is shown. Any scale below 0.5625 gives 0 and shows frame 1, and a
        // scale of 1.0 or more shows frame 8.
        drawable = Math.min(drawable, 8);
        drawable = Math.max(drawable, 1);
        // The drawables main_ptr_loading1 through main_ptr_loading8 must exist for each step to
        // show an image.
        imageView.setImageResource(getResources().getIdentifier("main_ptr_loading" + drawable,
                "drawable", getContext().getPackageName()));
    }

    @Override
    protected void onRefreshing() {
        imageView.setImageResource(R.drawable.main_ptr_loading);
        imageView.startAnimation(rotateAnimation);

    }

    @Override
    protected void onRefreshComplete() {
        imageView.clearAnimation();
    }

    @Override
    protected void onReleaseToRefresh() {

    }
}
