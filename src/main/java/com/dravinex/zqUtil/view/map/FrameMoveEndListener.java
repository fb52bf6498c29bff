/*
 * Ends the frame's move animation by clearing it from map.status and calling updateStatusView on
 * the Map. It reaches the Map through the chain listener.listener.map.
 */
package com.dravinex.zqUtil.view.map;

import android.view.animation.Animation;

import com.dravinex.zqUtil.listener.SimpleAnimationListener;

/**
 * When the avatar frame has slid to the new level, it is put there for good.
 */
final class FrameMoveEndListener extends SimpleAnimationListener {
    final DismissAnimListener listener;

    FrameMoveEndListener(DismissAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        listener.listener.map.status.clearAnimation();
        listener.listener.map.updateStatusView();
    }
}
