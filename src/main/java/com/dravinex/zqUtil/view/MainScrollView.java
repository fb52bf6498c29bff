/*
 * ScrollView without over-scroll effects that springs back to offset zero when a touch ends
 * without having scrolled it. It animates with AutoScrollRunnable and reports offsets, and the end
 * of each spring-back, to a ScrollListener. scrollBack sets scrollingBack, which swallows touches
 * and repeat calls until the owner clears it with setScrollingBack.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.view.pulltorefresh.internal.ViewCompat;
import com.dravinex.zqWeatherHD.R;

public class MainScrollView extends ScrollView {

    public MainScrollView(Context context) {
        super(context);
        initOverScroll();
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverScroll();
    }

    public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOverScroll();
    }

    private void initOverScroll() {
        // setOverScrollMode exists from API level 9 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    /**
     * True once the current gesture has changed the vertical offset; it is reset on each
     * ACTION_DOWN.
     */
    private boolean scrolled = false;
    private int lastRawY;

    public final void scrollBack() {
        LogUtils.verbose("MainScrollView", "scrollBack");
        if (scrollingBack)
            return;

        scrollingBack = true;
        if (getScrollY() != 0) {
            // Duration scales with how far the view is scrolled, relative to its height
            // minus the pull size dimension.
            int maxHeight = getHeight()
                    - getResources().getDimensionPixelSize(R.dimen.main_scroll_pull_height);
            // Example: a height of 1000 and a pull height of 200 give maxHeight 800, so a 400 px
            // offset takes 250 ms. An offset of 1 px gives under 1 ms, which truncates to 0, so
            // the view jumps straight to the top.
            long duration = (long) (500f * ((float) getScrollY() / maxHeight));
            if (duration > 0) {
                ViewCompat.postOnAnimation(this,
                        new AutoScrollRunnable(this, getScrollY(), duration));
            } else {
                scrollTo(0, 0);
                // No need to scroll, so run listener now
                if (null != listener) {
                    listener.onScrollBack();
                }
            }
        } else if (null != listener) {
            // No need to scroll, so run listener now
            listener.onScrollBack();
        }
    }

    ScrollListener listener;

    public final void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    boolean scrollingBack = false;

    public final void setScrollingBack(boolean enable) {
        this.scrollingBack = enable;
    }

    public final boolean isScrollingBack() {
        return scrollingBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (t != oldt)
            scrolled = true;

        super.onScrollChanged(l, t, oldl, oldt);

        if (null != listener) {
            listener.onScrolled(l, t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While springing back, every touch is consumed and never reaches ScrollView.
        if (scrollingBack)
            return true;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawY = (int) ev.getRawY();
        } else if (getScrollY() != 0 && (int) ev.getRawY() != lastRawY) {
            scrolled = true;
        }

        // This runs after the block above, so on ACTION_DOWN lastRawY is recorded first and then
        // scrolled is cleared. An ACTION_UP with no scrolling while the view is visible starts the
        // spring-back.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrolled = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!scrolled && getVisibility() == View.VISIBLE) {
                scrollBack();
            }
        }

        return super.onTouchEvent(ev);
    }
}
