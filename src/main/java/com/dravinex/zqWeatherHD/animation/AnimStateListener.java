/*
 * Receives animation events: ready, touch up, finish, and a state change that carries a flag.
 */
package com.dravinex.zqWeatherHD.animation;

public interface AnimStateListener {
    void onFinish();

    void onReady();

    void onStateChanged(boolean checkOrient);

    void onTouchUp();
}
