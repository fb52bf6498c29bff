/*
 * Uploads the logged-in user's growth data on a background thread while holding the EmptyHolder
 * class lock, so runs that lock on it never overlap. A failed upload goes to an analytics call.
 */
package com.dravinex.zqWeatherHD.growUp;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.EmptyHolder;
import com.dravinex.zqWeatherHD.WeatherUpdater;

final class AutoRecordTask implements Runnable {
	@Override
	public final void run() {
		synchronized (EmptyHolder.class) {
			UserInfo user = GrowthSystem.getInstance().getUserInfo();
			if (user.platform != -1 && user.account != null
					&& user.login == true) {
				int result = GrowUpApi.submitUserData();
				LogUtils.verbose("UserReg", "autoRecordUsers result:" + result);
				if (result == 1) {
					AppConfig.getInstance().updateUploadFlowerTime();
				}
				if (result != 1) {
					com.umeng.a.a.a(App.getContext(), "zq00027");
				}
			}
			// This runs even when the user check fails, so the silent flag set by startAutoRecord
			// is always cleared.
			WeatherUpdater.getInstance().silent = false;
		}
	}
}
