/*
 * Handles the SDK's sign-in callbacks for QQ Weibo for a WeiboShareUtil, and uses that helper's
 * activity for every intent, toast and value write. Two callbacks open AuthorizeActivity for a
 * result with request code 1000. The failure callback shows a share-failed toast. The success
 * callback writes the token fields and app identifiers under fixed keys, then calls sendTweet on
 * the helper, and after that it always calls sso.a.a with the activity in its own try block, so an
 * error there is only logged.
 */
package com.dravinex.zqUtil.share;

import android.content.Intent;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.AuthorizeActivity;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class QQWbAuthListener
implements com.tencent.weibo.sdk.android.component.sso.b {

    private static final String TAG = "QQWbShareUtil";

	final WeiboShareUtil shareHelper;

	QQWbAuthListener(WeiboShareUtil shareHelper) {
		super();
		this.shareHelper = shareHelper;
	}

	/**
	 * Opens the in-app authorization page.
	 */
	@Override
	public void a() {
		// Request code 1000 is shared with b(), so a result from either path comes back with the
		// same code.
		Intent intent = new Intent(shareHelper.activity, AuthorizeActivity.class);
		shareHelper.activity.startActivityForResult(intent, 1000);
	}

	/**
	 * Authorization passed: stores the token data and sends the tweet.
	 * 
	 * @param strAccessToken
	 *            授权信息
	 */
	@Override
	public void a(com.tencent.weibo.sdk.android.component.sso.c strAccessToken) {
		try {
			LogUtils.verbose(TAG, "onAuthPassed  expiresIn:"
					+ strAccessToken.b + ",sys:"
					+ System.currentTimeMillis() / 1000);

			// Each value goes to the SDK helper under a fixed key; EXPIRES_IN is the same field
			// the log line above prints, and AUTHORIZETIME is the current time in seconds, read
			// after the token arrived.
			com.tencent.weibo.sdk.android.a.b.j.a(shareHelper.activity, "ACCESS_TOKEN",
					strAccessToken.a);
			com.tencent.weibo.sdk.android.a.b.j.a(shareHelper.activity, "EXPIRES_IN",
					String.valueOf(strAccessToken.b));
			com.tencent.weibo.sdk.android.a.b.j.a(shareHelper.activity, "OPEN_ID",
					strAccessToken.d);
			com.tencent.weibo.sdk.android.a.b.j.a(shareHelper.activity, "OPEN_KEY",
					shareHelper.activity.getString(R.string.qq_app_secret));
			com.tencent.weibo.sdk.android.a.b.j.a(shareHelper.activity, "REFRESH_TOKEN",
					strAccessToken.c);
			com.tencent.weibo.sdk.android.a.b.j.a(shareHelper.activity, "CLIENT_ID",
					shareHelper.activity.getString(R.string.qq_app_key));
			com.tencent.weibo.sdk.android.a.b.j.a(shareHelper.activity,
					"AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
			// Reached only if all seven writes finished; an exception from any write or from
			// sendTweet skips the remaining steps and ends in the QQ Weibo failure toast below.
			shareHelper.sendTweet();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.makeText(shareHelper.activity, R.string.share_faild_qq_weibo)
					.show();
		}

		// Runs whether the send succeeded or failed, because it sits outside the first try block.
		try {
			com.tencent.weibo.sdk.android.component.sso.a.a(shareHelper.activity);
		} catch (Exception e) {
			LogUtils.error(this.getClass().getName(),
					"AuthHelper.unregister", e);
		}
	}

	/**
	 * 校验不通过
	 */
	@Override
	public void a(int result, String err) {
		// Only logs the code and message and shows a toast; no retry is made and no authorization
		// page is opened.
		LogUtils.verbose(TAG, "onAuthFail result:" + result + ", err:" + err);
		ToastUtil.makeText(shareHelper.activity, R.string.share_faild_qq_weibo)
				.show();
	}

	/**
	 * Does the same as a(): it opens AuthorizeActivity with request code 1000.
	 */
	@Override
	public void b() {
		Intent intent = new Intent(shareHelper.activity, AuthorizeActivity.class);
		shareHelper.activity.startActivityForResult(intent, 1000);
	}
}
