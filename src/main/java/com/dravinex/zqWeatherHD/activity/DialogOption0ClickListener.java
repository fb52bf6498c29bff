/*
 * Handles the first option of a BlankDialog. It makes the external static call with the activity
 * and two fixed strings, applies option 0 through MainActivity.applyOption, and then dismisses the
 * dialog.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.BlankDialog;

final class DialogOption0ClickListener
     implements android.view.View.OnClickListener {

    public final void onClick(View view) {
        com.umeng.a.a.a(activity, "zq00033", "main");
        MainActivity.applyOption(activity, 0);
        dialog.dismiss();
    }

    final MainActivity activity;
    final BlankDialog dialog;

    DialogOption0ClickListener(MainActivity mainactivity, BlankDialog blankdialog) {
        super();
        activity = mainactivity;
        dialog = blankdialog;
    }
}
