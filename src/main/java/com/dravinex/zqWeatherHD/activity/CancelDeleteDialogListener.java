package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.view.View;

import com.dravinex.zqWeatherHD.aqi.BlankDialog;

/**
 * Cancels a delete: shows the item row again, closes the dialog and broadcasts dialog_exit, which
 * restarts MoodLineActivity just as a delete does.
 */
final class CancelDeleteDialogListener implements android.view.View.OnClickListener {

    CancelDeleteDialogListener(MoodDeleteHandler handler, View view, BlankDialog blankdialog) {
        outer = handler;
        itemView = view;
        dialog = blankdialog;
    }

    @Override
    public final void onClick(View view) {
        itemView.setVisibility(View.VISIBLE);
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("dialog_exit");
        outer.activity.sendBroadcast(intent);
    }

    final BlankDialog dialog;
    final  MoodDeleteHandler outer;
    final View itemView;
}
