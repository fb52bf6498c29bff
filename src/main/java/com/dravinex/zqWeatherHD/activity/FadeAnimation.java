/*
 * Holds an alpha value for one view. It applies that value by calling View.setAlpha or, below API
 * level 11, through this zero-length animation, which is attached to the view with fill-after so
 * its transformation stays applied.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FadeAnimation extends Animation {

    public FadeAnimation(MainActivity mainactivity, View view) {
        super();
        alpha = 1.0F;
        activity = mainactivity;
        setDuration(0L);
        setFillAfter(true);
        if (legacyMode) {
            view.setAnimation(this);
        }
        target = view;
    }

    public final void setAlpha(float f) {
        // An equal value returns early, so repeated calls with the same alpha during scrolling
        // cause no redraw.
        if (alpha != f) {
            alpha = f;
            if (legacyMode) {
                target.invalidate();
            } else {
                target.setAlpha(f);
            }
        }
    }

    @Override
    protected final void applyTransformation(float f, Transformation transformation) {
        // In legacy mode the stored alpha is applied again each time the view asks for its
        // transformation.
        if (legacyMode) {
            transformation.setAlpha(alpha);
        }
    }

    final  MainActivity activity;
    // Before API 11 views have no setAlpha, so the alpha is applied through this animation
    public final boolean legacyMode = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    private float alpha;
    private View target;
}
