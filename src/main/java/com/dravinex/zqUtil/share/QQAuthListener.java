/*
 * Receives the result of the authorization that QQShareUtil.authorize starts. On success it saves
 * the openid, the access_token and an absolute expiry time to the "QQZone" preferences, passes
 * them to the owner's tencent object and then calls the owner's callback. Errors log the three
 * error fields and show a toast, and cancel does nothing.
 */
package com.dravinex.zqUtil.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class QQAuthListener implements com.tencent.tauth.c {
	final QQShareUtil owner;
	
	QQAuthListener(QQShareUtil qqShareUtil) {
		this.owner = qqShareUtil;
	}
	
	@Override
	public final void onCancel() {
	}
	
	@Override
	public final void onComplete(JSONObject value) {
		LogUtils.verbose("QQShareUtil", "onComplete");
		SharedPreferences.Editor editor = owner.activity.getSharedPreferences("QQZone", Context.MODE_APPEND).edit();
		try {
			String openId = value.getString("openid");
			String accessToken = value.getString("access_token");
			editor.putString("openid", openId);
			editor.putString("access_token", accessToken);
			// expires_in arrives as seconds and is stored as an absolute millisecond deadline. For
			// example, 7776000 becomes now + 7776000000, which the QQShareUtil constructor turns
			// back into remaining seconds.
			long expiresIn = Long.parseLong(value.getString("expires_in"));
			editor.putLong("expires_in", System.currentTimeMillis() + 1000L * expiresIn);
			editor.commit();
			owner.tencent.a(openId);
			owner.tencent.a(accessToken, String.valueOf(expiresIn));
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing field returns here before anything is committed, so the owner's callback
			// is not called.
			return;
		}
		if (owner.listener != null) {
			owner.listener.onResult(2);
		}
	}
	
	@Override
	public final void onError(com.tencent.tauth.f error) {
		LogUtils.verbose("QQShareUtil", "onError Code:" + error.a + ", Message:" + error.b + ", Detail:" + error.c);
		ToastUtil.makeText(owner.activity, R.string.qq_auth_failed).show();
	}
}
