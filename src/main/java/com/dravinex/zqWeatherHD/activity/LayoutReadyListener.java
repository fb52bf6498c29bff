/*
 * Runs setup once the main layout has been measured. It notifies the activity and records the
 * on-screen positions of the status view and the missions anchor into the static animOrigin and
 * animTarget arrays.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.ViewTreeObserver;

import com.dravinex.zqWeatherHD.R;

/**
 * Global layout fires many times; the work runs only while layoutReady is false.
 */
final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    LayoutReadyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // This listener never sets layoutReady itself, so the work keeps repeating on each layout
        // pass until onLayoutReady or other code sets it.
        if (!activity.layoutReady) {
            activity.onLayoutReady();
            // Each getLocationOnScreen call fills an x,y pair, and it runs after onLayoutReady so
            // the positions reflect the finished layout.
            activity.headerView.findViewById(R.id.status_view).getLocationOnScreen(
                    MainActivity.animOrigin);
            activity.findViewById(R.id.missions_layout)
                    .findViewById(R.id.guide_missions_anchor)
                    .getLocationOnScreen(MainActivity.animTarget);
        }
    }
}
