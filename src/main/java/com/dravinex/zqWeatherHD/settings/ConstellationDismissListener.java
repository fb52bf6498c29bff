/*
 * Applies the entry picked in ConstellationFragment's ListPickerDialog when the dialog closes. The
 * label is always updated and the index stored with setPrefConstellationUnlogin. When signed in,
 * it also saves the index to userInfo, records it as selectedIndex and starts
 * ConstellationUploadRunnable on a new thread. When not signed in, only savedIndex is updated. In
 * both cases the cached constellation text is cleared and ConstellationLoader asked to fetch it
 * again.
 */
package com.dravinex.zqWeatherHD.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.aqi.ListPickerDialog;

final class ConstellationDismissListener implements
		DialogInterface.OnDismissListener {
	final ConstellationFragment owner;
	final ListPickerDialog dialog;

	ConstellationDismissListener(ConstellationFragment owner, ListPickerDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		this.owner.showSelection(this.dialog.getSelectedIndex());
		if (this.owner.growUpManager.getUserInfo().login) {
			// userInfo.save() below runs even when the index has not changed.
			if (dialog.getSelectedIndex() != owner.userInfo.constellation) {
				this.owner.userInfo.constellation = this.dialog.getSelectedIndex();
			}
			this.owner.prefs.setPrefConstellationUnlogin(this.dialog.getSelectedIndex());
			this.owner.userInfo.save();

			// savedIndex is left alone here; the upload runnable compares the two values to decide
			// whether to send the index, then copies selectedIndex into savedIndex.
			this.owner.selectedIndex = this.dialog.getSelectedIndex();
			Log.v("SettingsConstellationFragment", "----dialog constellationSS = "
					+ owner.selectedIndex);
			if (owner.growUpManager.getUserInfo().login) {
				new Thread(new ConstellationUploadRunnable(this)).start();
			}
		}else {
			this.owner.prefs.setPrefConstellationUnlogin(this.dialog.getSelectedIndex());
			this.owner.savedIndex = this.dialog.getSelectedIndex();
		}
		SharedPreferences prefs = App.getContext().getSharedPreferences(
				"constellation_info", Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		// A null value removes the key, and commit writes it synchronously, so the old text is
		// gone before fetchConstellation starts.
		editor.putString("constellation", null);
		editor.commit();
		ConstellationLoader.getInstance().fetchConstellation();

		Log.v("SettingsConstellationFragment",
				"scd.getSelectItem()" + this.dialog.getSelectedIndex());
	}
}
