/*
 * Animation listener that hides MainActivity's show/hide buttons and its hot starter and options
 * views when the animation ends. It then opens a GuessDialog at the level given at construction.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.GuessDialog;

final class HideViewsAnimationListener implements android.view.animation.Animation.AnimationListener {

    public HideViewsAnimationListener(MainActivity mainactivity, int type) {
        activity = mainactivity;
        this.type = type;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.findViewById(R.id.show_hide_button).setVisibility(View.GONE);
        activity.findViewById(R.id.show_hide_buttons).setVisibility(View.GONE);
        activity.findViewById(R.id.show_hide_button).invalidate();
        activity.findViewById(R.id.show_hide_buttons).invalidate();
        activity.findViewById(R.id.hot_starter).setVisibility(View.GONE);
        activity.findViewById(R.id.hot_options).setVisibility(View.GONE);
        // The dialog is shown only while the activity is not finishing; the views are hidden
        // either way.
        if (!activity.isFinishing()) {
            GuessDialog guessdialog = new GuessDialog(activity);
            // The type passed to the constructor becomes the dialog's level.
            guessdialog.setLevel(type);
            guessdialog.show();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    final  MainActivity activity;
    private int type;
}
