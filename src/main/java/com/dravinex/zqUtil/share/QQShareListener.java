/*
 * Receives the outcome of the weather share sent by QQShareUtil.shareWeather. A response whose
 * integer reads 0 reports success and makes a com.umeng call. Any other value or unreadable
 * response shows the share-failed toast, and errors do the same after clearing the session for
 * four codes.
 */
package com.dravinex.zqUtil.share;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.MainActivity;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class QQShareListener implements com.tencent.tauth.c {
	final QQShareUtil owner;
	
	QQShareListener(QQShareUtil qqShareUtil) {
		this.owner = qqShareUtil;
	}
	
	@Override
	public final void onCancel() {
		LogUtils.verbose("QQShareUtil", "onCancel");
	}
	
	@Override
	public final void onComplete(JSONObject response) {
		LogUtils.verbose("QQShareUtil", "onComplete: " + response.toString());
		try {
			final int ret = response.getInt("");
			if (ret == 0) {
				// Passes null where the festival listener passes its model, because this listener
				// holds none.
				MainActivity.onShareSuccess((Festivalhandler.FestivalModel) null);
				com.umeng.a.a.a(App.getInstance(), "", "QQ");
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ToastUtil.makeText(App.getInstance(), R.string.qq_share_failed).show();
	}
	
	@Override
	public final void onError(final com.tencent.tauth.f error) {
		LogUtils.verbose("QQShareUtil", "onError: " + error.b);
		// These four codes wipe the saved "QQZone" preferences, so they are not restored on the
		// next construction.
		if (error.a == 100030 || error.a == 100014 || error.a == 100015 || error.a == 100016) {
			QQShareUtil.clearSession();
		}
		ToastUtil.makeText(App.getInstance(), R.string.qq_share_failed).show();
	}
}
