/*
 * Posts festival items and images through the com.tencent.weibo SDK and starts its SSO
 * authorization and its user-info request. The constructor loads a cached UserRecord from the
 * "com_weibo_qq" preferences, using defaults where nothing is stored. Each static share method
 * builds a token from the value j.a returns for "ACCESS_TOKEN", adds the coordinates from j.c when
 * present, sends the post with a callback and raises a notification through NotificationUtil.
 * authorize and sendTweet hand control to listener and callback classes that receive this
 * instance.
 */
package com.dravinex.zqUtil.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.UserRecord;

import java.io.FileInputStream;

public final class WeiboShareUtil {
	Activity activity = null;
	ResultCallback listener;
	public UserRecord userInfo;
	/**
	 * Cleared by sendTweet before each request. The cancel listener and the user-info callback
	 * receive this instance and so can reach it.
	 */
	boolean waiting;
	
	public WeiboShareUtil(Activity activity) {
		this.activity = activity;
		listener = null;
		UserRecord user = new UserRecord();
		SharedPreferences prefs = activity.getSharedPreferences("com_weibo_qq", Context.MODE_APPEND);
		user.name = prefs.getString("name", null);
		user.nick = prefs.getString("nick", null);
		user.head = prefs.getString("head", null);
		// When nothing is cached, sex is 1 and the birth day, month and year are 1, 1 and 1988,
		// while the three strings stay null.
		user.sex = prefs.getInt("sex", 1);
		user.birthDay = prefs.getInt("birth_day", 1);
		user.birthMonth = prefs.getInt("birth_month", 1);
		user.birthYear = prefs.getInt("birth_year", 1988);
		this.userInfo = user;
	}
	
	public static void shareFestival(Context context, Festivalhandler.FestivalModel pFestivalModel) {
		// Summary and URL are joined with no separator, so the URL follows the text directly.
		String message = pFestivalModel.getSummary() + pFestivalModel.getUrl();
		String picUrl = pFestivalModel.getCoverImg();
		// If no location comes back, these zeros are sent as the coordinates.
		double longitude = 0.0D;
		double latitude = 0.0D;
		Location location = com.tencent.weibo.sdk.android.a.b.j.c(context);
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
		QQWbPostCallbackWithModel callBack = new QQWbPostCallbackWithModel(pFestivalModel);
		com.tencent.weibo.sdk.android.b.a tAccessToken = new com.tencent.weibo.sdk.android.b.a(com.tencent.weibo.sdk.android.a.b.j.a(context, "ACCESS_TOKEN"));
		new com.tencent.weibo.sdk.android.a.h(tAccessToken).a(context, message, "json", longitude, latitude, picUrl, callBack);
		// The notification is raised once the post call is made, whatever the callback later
		// reports.
		NotificationUtil.showNotification(App.getInstance(), App.getInstance().getString(R.string.tencent_wb_posting), R.drawable.festmeme_toast_icon_loading);
	}
	
	public static void shareImage(Context context, String msg, String imageUrl) {
		double longitude = 0.0D;
		double latitude = 0.0D;
		Bitmap bitmap = null;
		Location location = com.tencent.weibo.sdk.android.a.b.j.c(context);
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
		try {
			FileInputStream inputStream = new FileInputStream(imageUrl);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// The decoder rounds a sample size down to a power of two, so 6 acts as 4. For
			// example, a 3000x1800 file decodes to about 750x450 pixels.
			options.inSampleSize = 6;
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
		} catch (Exception e) {
			// Any failure, such as a missing file, leaves bitmap null, and the post below then
			// goes out as text only.
			e.printStackTrace();
		}
		QQWbPostCallback callBack = new QQWbPostCallback();
		com.tencent.weibo.sdk.android.b.a tAccessToken = new com.tencent.weibo.sdk.android.b.a(com.tencent.weibo.sdk.android.a.b.j.a(context, "ACCESS_TOKEN"));
		com.tencent.weibo.sdk.android.a.h accessInfo = new com.tencent.weibo.sdk.android.a.h(tAccessToken);
		if (bitmap != null) {
			accessInfo.a(context, msg, "json", longitude, latitude, bitmap, callBack);
		} else {
			accessInfo.a(context, msg, "json", longitude, latitude, callBack);
		}
		NotificationUtil.showNotification(App.getInstance(), App.getInstance().getString(R.string.tencent_wb_posting), R.drawable.festmeme_toast_icon_loading);
	}
	
	public final void authorize(ResultCallback callback) {
		listener = callback;
		if (App.isNetworkAvailable()) {
			// The app-id resource must parse as a long, or NumberFormatException reaches the
			// caller before any SSO call.
			long app_id = Long.parseLong(this.activity.getString(R.string.tencent_wb_app_id));
			String app_secket = this.activity.getString(R.string.tencent_wb_app_secret);
			LogUtils.verbose("QQWbShareUtil", "auth appid:" + app_id);
			// Registration with the app id, the secret and a QQWbAuthListener comes before the
			// second sso.a call, and the listener holds this instance so it can reach listener.
			com.tencent.weibo.sdk.android.component.sso.a.a(this.activity, app_id, app_secket, new QQWbAuthListener(this));
			com.tencent.weibo.sdk.android.component.sso.a.a(this.activity, "");
		} else {
			ToastUtil.makeText(this.activity, R.string.tencent_wb_no_network).show();
		}
	}
	
	public final boolean isAuthorized() {
		String share_expires_in = com.tencent.weibo.sdk.android.a.b.j.a(this.activity, "EXPIRES_IN");
		String share_authorizetime = com.tencent.weibo.sdk.android.a.b.j.a(this.activity, "AUTHORIZETIME");
		// Both values must be non-empty and are treated as seconds. For example, an authorize time
		// of 1000000000 with 7776000 to expiry gives a deadline of 1007776000000 ms. A value that
		// isn't numeric throws NumberFormatException.
		if (!share_authorizetime.equals("") && !share_expires_in.equals("")) {
			if ((Long.valueOf(share_authorizetime)) * 1000L + (Long.valueOf(share_expires_in)) * 1000L > System.currentTimeMillis()) {
				return true;
			}
		}
		return false;
	}
	
	public final void sendTweet() {
		com.tencent.weibo.sdk.android.b.a tAccessToken = new com.tencent.weibo.sdk.android.b.a(com.tencent.weibo.sdk.android.a.b.j.a(this.activity, "ACCESS_TOKEN"));
		// The dialog is shown before the request starts and is passed to QQWbUserInfoCallback
		// along with this instance. Cancelling the dialog runs QQWbCancelListener.
		LoadingDialog pdialog = LoadingDialog.showLoading(this.activity);
		LoadingDialog.setLoadingText(this.activity.getString(R.string.tencent_wb_loading_info));
		pdialog.show();
		waiting = false;
		pdialog.setOnCancelListener(new QQWbCancelListener(this));
		new com.tencent.weibo.sdk.android.a.g(tAccessToken).a(this.activity, "json", new QQWbUserInfoCallback(this, pdialog));
	}
}
