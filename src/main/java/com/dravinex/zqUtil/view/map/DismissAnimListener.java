/*
 * Runs when the level-up tip dialog closes and slides the avatar frame (map.status) from the
 * previous level's node to the current one over 500 ms, then hands the animation to
 * FrameMoveEndListener. It reads currentLevel - 1, so currentLevel must be at least 1.
 */
package com.dravinex.zqUtil.view.map;

import android.content.DialogInterface;
import android.view.animation.TranslateAnimation;

final class DismissAnimListener implements DialogInterface.OnDismissListener {
    final LevelChangeListener listener;

    DismissAnimListener(LevelChangeListener levelChangeListener) {
        this.listener = levelChangeListener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Offsets are image-pixel deltas times map.scale, e.g. level 1 {520,1958} to level 2
        // {360,1954} at scale 0.5 gives x = -80 and y = -2.
        TranslateAnimation moveToLevel = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE,
                0,
                TranslateAnimation.ABSOLUTE,
                (int) ((listener.map.levelPositions[listener.map.currentLevel][0] - listener.map.levelPositions[listener.map.currentLevel - 1][0]) * listener.map.scale),
                TranslateAnimation.ABSOLUTE,
                0,
                TranslateAnimation.ABSOLUTE,
                (int) ((listener.map.levelPositions[listener.map.currentLevel][1] - listener.map.levelPositions[listener.map.currentLevel - 1][1]) * listener.map.scale));
        moveToLevel.setDuration(500);
        moveToLevel.setAnimationListener(new FrameMoveEndListener(this));
        listener.map.status.startAnimation(moveToLevel);
    }
}
