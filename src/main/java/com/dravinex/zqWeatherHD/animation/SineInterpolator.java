/*
 * Maps animation progress t to sin(2πt): one full wave from 0 up to 1, down to -1 and back to 0.
 */
package com.dravinex.zqWeatherHD.animation;

import android.view.animation.Interpolator;

final class SineInterpolator implements Interpolator {
    final AnimView view;

    SineInterpolator(AnimView view) {
        this.view = view;
    }

    @Override
    public final float getInterpolation(float input) {
        return ((float) Math.sin(input * 2.0F * (float)Math.PI));
    }
}
