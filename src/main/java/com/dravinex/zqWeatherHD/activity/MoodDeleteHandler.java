/*
 * Sticky-list delete handler for the mood line. It looks up a row's record in the activity's
 * moodList and, for entries with a feeling, opens a non-cancelable confirm dialog. The dialog's
 * buttons get listeners built from this handler, the row view and the dialog.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqUtil.view.stickylistheaders.ItemDeleteHandler;
import com.dravinex.zqWeatherHD.MoodRecord;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.BlankDialog;

/**
 * Asks for confirmation before a mood entry is deleted.
 */
final class MoodDeleteHandler implements ItemDeleteHandler {

    MoodDeleteHandler(MoodLineActivity moodlineactivity) {
        activity = moodlineactivity;
    }

    @Override
    public final void showDeleteDialog(int i, View view) {
        // The position i indexes activity.moodList directly, so the caller's position must match
        // that list's order.
        MoodRecord moodrecord = (MoodRecord) activity.moodList.get(i);
        // Entries with feeling -1 or 0 are drawn blank by the adapter and offer no delete.
        if (moodrecord.feeling != -1 && moodrecord.feeling != 0) {
            // The item row stays hidden while the dialog is up; both buttons show it again.
            view.setVisibility(View.GONE);
            BlankDialog blankdialog = new BlankDialog(activity);
            blankdialog.setContentLayout(R.layout.dialog_mood_delete);
            // Not cancelable, so the dialog ends only through confirm or cancel, and each of them
            // broadcasts dialog_exit.
            blankdialog.setCancelable(false);
            blankdialog.show();
            // The confirm listener gets the record and its position as well as the row view and
            // the dialog, so the delete acts on the entry chosen here.
            blankdialog
                    .findViewById(R.id.confirm_moodlineset_img)
                    .setOnClickListener(
                            new DeleteMoodConfirmListener(this, view, moodrecord, i,
                                    blankdialog));
            blankdialog.findViewById(R.id.cancel_moodlineset_img)
                    .setOnClickListener(
                            new CancelDeleteDialogListener(this, view, blankdialog));
        }
    }

    final  MoodLineActivity activity;
}
