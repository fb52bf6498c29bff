/*
 * Confirms deleting one mood entry. It shows the hidden row again, deletes the stored record keyed
 * by the entry's date, drops the entry from the activity's list and refreshes the adapter. It then
 * closes the dialog and broadcasts dialog_exit.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.view.View;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqWeatherHD.MoodRecord;
import com.dravinex.zqWeatherHD.aqi.BlankDialog;

final class DeleteMoodConfirmListener implements android.view.View.OnClickListener {

    DeleteMoodConfirmListener(MoodDeleteHandler handler, View view, MoodRecord moodrecord, int i, BlankDialog blankdialog) {
        outer = handler;
        itemView = view;
        item = moodrecord;
        position = i;
        dialog = blankdialog;
    }

    @Override
    public final void onClick(View view) {
        itemView.setVisibility(View.VISIBLE);
        long l = item.date;
        LogUtils.info("MoodLineActivity", (new StringBuilder("\u5220\u9664\u7684\u65F6\u95F4 ")).append(
                l).toString());
        WeatherRecordStore.deleteRecord(outer.activity, l);
        // Removes by the position captured when the dialog was built, so the list must not have
        // changed between opening the dialog and this click.
        outer.activity.moodList.remove(position);
        outer.activity.adapter.notifyDataSetChanged();
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("dialog_exit");
        outer.activity.sendBroadcast(intent);
    }

    final BlankDialog dialog;
    final  MoodDeleteHandler outer;
    final View itemView;
    final MoodRecord item;
    final int position;
}
