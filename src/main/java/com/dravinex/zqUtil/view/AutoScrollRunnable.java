/*
 * Animates a MainScrollView from a given vertical offset back to zero. It reposts itself on each
 * animation frame until it arrives, then calls the view's listener onScrollBack. The first run
 * only records the start time. Each later run maps elapsed time linearly onto the remaining
 * distance and calls scrollTo.
 */
package com.dravinex.zqUtil.view;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dravinex.zqUtil.logging.LogUtils;

final class AutoScrollRunnable implements Runnable {

    private final Interpolator interpolator;
    private final int startY;
    private final int targetY;
    private final long duration;

    private boolean scrolling;

    /**
     * Both start at -1 to mark a runnable that has not run yet. After the first run currentY is
     * still -1, so it differs from the target and the runnable always posts itself at least once
     * more.
     */
    private long startTime = -1;
    private int currentY = -1;

    final MainScrollView scrollView;

    public AutoScrollRunnable(MainScrollView scrollView, int startY,
            long duration) {
        this.scrollView = scrollView;

        interpolator = new LinearInterpolator();
        scrolling = true;
        this.startY = startY;
        this.targetY = 0;
        this.duration = duration;
    }

    @Override
    public void run() {

        /**
         * Only set startTime if this is the first time we're starting, else
         * actually calculate the Y delta
         */
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else {

            /**
             * Elapsed time normalized to the range 0..1000
             */
            long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
            // Clamping makes the last frame land exactly on the target. With a 250 ms duration and
            // 300 ms elapsed, 1200 becomes 1000, a factor of 1. MainScrollView.scrollBack creates
            // this runnable with a duration above zero.
            normalizedTime = Math.max(Math.min(normalizedTime, 1000l), 0);

            // Example: with startY 300, halfway through gives a deltaY of 150, so currentY is 150.
            final int deltaY = Math.round((startY - targetY)
                    * interpolator.getInterpolation(normalizedTime / 1000f));
            currentY = startY - deltaY;

            scrollView.scrollTo(0, currentY);
            LogUtils.verbose("MainScrollView", "AutoScrollRunnable:" + currentY);
        }

        // If we're not at the target Y, keep going...
        if (scrolling && targetY != currentY) {
            com.dravinex.zqUtil.view.pulltorefresh.internal.ViewCompat.postOnAnimation(scrollView,
                    this);
        } else {
            LogUtils.info("MainScrollView", "AutoScrollRunnable end ");
            if (null != scrollView.listener) {
                scrollView.listener.onScrollBack();
            }
            scrolling = false;
            scrollView.removeCallbacks(this);
        }
    }
}
