/*
 * Touch listener that reports every event as handled, so the attached view's own onTouchEvent is
 * skipped.
 */
package com.dravinex.zqUtil.view;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumer implements View.OnTouchListener {
    final MainPullToRefresh refresh;

    TouchConsumer(MainPullToRefresh r) {
        refresh = r;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
