/*
 * Works the same as DialogOption0ClickListener, including the same fixed-string call and the
 * dismiss afterwards. The only difference is that it passes option 1 to MainActivity.applyOption.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.BlankDialog;

final class DialogOption1ClickListener
     implements android.view.View.OnClickListener {

    public final void onClick(View view) {
        com.umeng.a.a.a(activity, "zq00033", "main");
        MainActivity.applyOption(activity, 1);
        dialog.dismiss();
    }

    final MainActivity activity;
    final BlankDialog dialog;

    DialogOption1ClickListener(MainActivity mainactivity, BlankDialog blankdialog) {
        super();
        activity = mainactivity;
        dialog = blankdialog;
    }
}
