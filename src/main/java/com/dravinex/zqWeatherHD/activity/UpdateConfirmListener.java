/*
 * Dialog button listener that starts downloading the update described by the stored UpdateMeta,
 * through SettingsActivity.startUpdateDownload on the owning task's activity.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;

import com.dravinex.zqWeatherHD.service.UpdateMeta;

final class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {

    UpdateConfirmListener(UpdateCheckTask updatechecktask, UpdateMeta updatemeta) {
        outer = updatechecktask;
        meta = updatemeta;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        SettingsActivity.startUpdateDownload(outer.activity, meta);
    }

    final UpdateMeta meta;
    final  UpdateCheckTask outer;
}
