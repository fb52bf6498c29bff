/*
 * Restores the current page's share view and the isPopupShowing flag, either at once or after the
 * activity's current dialog is dismissed.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Dialog;
import com.dravinex.zqWeatherHD.R;

final class DialogDismissRunnable
     implements Runnable {

    public final void run() {
        Dialog dialog = activity.getCurrentDialog();
        // With a dialog open, the reset waits for DialogDismissListener; the new listener replaces
        // any dismiss listener the dialog already had.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogDismissListener(this));
        } else {
            activity.pageViews.get(activity.currentPage).findViewById(R.id.share).startAnimation(activity.fadeAnimation);
            activity.isPopupShowing = false;
        }
    }

    final MainActivity activity;

    DialogDismissRunnable(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
