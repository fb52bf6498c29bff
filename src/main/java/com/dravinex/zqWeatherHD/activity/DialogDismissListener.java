/*
 * Once the dialog is dismissed, restarts fadeAnimation on the current page's share view and clears
 * the activity's isPopupShowing flag, reaching the activity through the DialogDismissRunnable that
 * installed it.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.view.View;

import com.dravinex.zqWeatherHD.R;

final class DialogDismissListener
     implements android.content.DialogInterface.OnDismissListener {

    public final void onDismiss(DialogInterface dialoginterface) {
        ((View)owner.activity.pageViews.get(owner.activity.currentPage)).findViewById(R.id.share).startAnimation(owner.activity.fadeAnimation);
        owner.activity.isPopupShowing = false;
    }

    final DialogDismissRunnable owner;

    DialogDismissListener(DialogDismissRunnable dialogdismissrunnable) {
        super();
        owner = dialogdismissrunnable;
    }
}
