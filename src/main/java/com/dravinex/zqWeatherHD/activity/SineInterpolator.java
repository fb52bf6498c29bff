/*
 * Maps progress f to sin(2πf), one full wave: 1 at f 0.25, -1 at 0.75, and back to 0 at the end.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.animation.Interpolator;

final class SineInterpolator
     implements Interpolator {

    public final float getInterpolation(float f) {
        return (float) Math.sin(2.0F * f * (float) Math.PI);
    }

    final MainActivity activity;

    SineInterpolator(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
