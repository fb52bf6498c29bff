/*
 * Receives the moved view on each move and on release; AnimationController passes one to each
 * AnimView.
 */
package com.dravinex.zqWeatherHD.animation;

import android.view.View;

public interface DragListener {
    void onMove(View view);
    void onUp(View view);
}
