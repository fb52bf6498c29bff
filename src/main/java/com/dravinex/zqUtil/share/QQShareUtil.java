/*
 * Wraps a tauth client for one Activity to authorize and to share either the current weather or a
 * festival item. The constructor restores credentials saved in the "QQZone" preferences if they
 * are still unexpired. authorize stores the callback and starts the flow that QQAuthListener
 * completes. Each share method checks the tencent object, builds a Bundle and sends it with its
 * own listener, or clears the saved preferences when the checks fail. clearSession is static so
 * the listeners can call it as well.
 */
package com.dravinex.zqUtil.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;

public final class QQShareUtil {
	Activity activity;
	/**
	 * Stays null until authorize sets it, and QQAuthListener reads it when authorization
	 * completes.
	 */
	ResultCallback listener;
	public com.tencent.tauth.d tencent;
	
	public QQShareUtil(final Activity act) {
		activity = act;
		listener = null;
		tencent = com.tencent.tauth.d.a("", act.getApplicationContext());
		SharedPreferences prefs = activity.getSharedPreferences("QQZone", Context.MODE_APPEND);
		String openid = prefs.getString("openid", null);
		String token = prefs.getString("access_token", null);
		// Turns the stored deadline back into remaining seconds. For example, a deadline 3600000
		// ms ahead gives 3600. A missing value defaults to 0, which gives a negative number, so
		// nothing is restored.
		long expires = (prefs.getLong("expires_in", 0L) - System.currentTimeMillis()) / 1000L;
		if (openid != null && token != null && expires > 0L) {
			tencent.a(openid);
			tencent.a(token, String.valueOf(expires));
		}
	}
	
	public final void shareWeather() {
		LogUtils.verbose("QQShareUtil", "session valid:" + tencent.a());
		// Both checks on tencent must pass, or nothing is sent and the saved credentials are
		// wiped.
		if ((tencent.a()) && (tencent.b() != null)) {
			WeatherData pWeatherData = AppConfig.getInstance().getCurrentWeatherData();
			// Fills the four placeholders of qq_share_text in this order: city, describe of
			// getWeather(1), current temperature as a string, and weathers.winNow.
			final String share_text = String.format(this.activity.getString(R.string.qq_share_text), new Object[] { pWeatherData.getRelCity(), pWeatherData.getWeather(1).describe, "" + pWeatherData.getCurTemp(), pWeatherData.weathers.winNow });
			Bundle params = new Bundle();
			params.putString("title", this.activity.getString(R.string.app_name));
			params.putString("targetUrl", "http://www.weatherapp.example");
			params.putString("summary", share_text);
			params.putString("site", this.activity.getString(R.string.app_name));
			this.tencent.a(this.activity, params, new QQShareListener(this));
		} else {
			LogUtils.verbose("QQShareUtil", "can't share to qqzone");
			clearSession();
		}
	}
	
	public final void authorize(final ResultCallback listener) {
		// A later authorize call replaces the earlier callback, so only the latest one is told of
		// the result.
		this.listener = listener;
		this.tencent.a(this.activity, "all", new QQAuthListener(this));
	}
	
	public final void shareFestival(final Festivalhandler.FestivalModel model) {
		LogUtils.verbose("QQShareUtil", "session valid:" + tencent.a());
		if ((tencent.a()) && (tencent.b() != null)) {
			final Bundle params = new Bundle();
			params.putString("title", this.activity.getString(R.string.app_name));
			params.putString("imageUrl", model.getCoverImg());
			params.putString("targetUrl", model.getUrl());
			params.putString("summary", model.getSummary());
			params.putString("site", activity.getString(R.string.app_name));
			tencent.a(this.activity, params, new QQFestivalShareListener(this, model));
		} else {
			LogUtils.verbose("QQShareUtil", "can't share to qqzone");
			clearSession();
		}
	}
	
	/**
	 * Uses the application context so the listeners can call it without an Activity. clear()
	 * removes every key in the file, not only the three that QQAuthListener writes.
	 */
	static void clearSession() {
		SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("QQZone", Context.MODE_APPEND).edit();
		editor.clear();
		editor.commit();
	}
}
