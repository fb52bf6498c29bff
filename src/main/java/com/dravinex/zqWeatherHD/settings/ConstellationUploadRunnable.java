package com.dravinex.zqWeatherHD.settings;

import android.util.Log;

import com.dravinex.zqWeatherHD.growUp.GrowUpApi;

import java.net.URLEncoder;

/**
 * Builds the user-info query, for example "mark=…&usid=…&xingzuo=3", and sends it off the UI
 * thread.
 */
final class ConstellationUploadRunnable implements Runnable {
	final ConstellationDismissListener owner;

	ConstellationUploadRunnable(ConstellationDismissListener owner) {
		this.owner = owner;
	}

	public final void run() {
		StringBuilder sb = new StringBuilder();

		ConstellationFragment fragment = this.owner.owner;

		sb.append("mark=" + fragment.userInfo.platform);
		sb.append("&usid=" + URLEncoder.encode(fragment.userInfo.account));
		// The index is sent only when it differs from savedIndex as last read in onCreateView or
		// onResume, or as last uploaded.
		if (fragment.selectedIndex != fragment.savedIndex) {
			sb.append("&xingzuo=" + fragment.selectedIndex);
		}
		fragment.savedIndex = fragment.selectedIndex;
		Log.v("SettingsConstellationFragment", "-----sb.toString() --"
				+ sb.toString());
		GrowUpApi.fetchResultCode(GrowUpApi.userInfoUrl + "?"
				+ sb.toString());
	}
}
