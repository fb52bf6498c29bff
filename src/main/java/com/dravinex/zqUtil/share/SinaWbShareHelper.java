/*
 * Runs Sina Weibo sign-in and account requests for one Activity, and offers two static posting
 * helpers. An instance holds the session loaded from WeiboSession, the loading dialog, the
 * cancelled flag and the callback. sinaPostMessage forwards result codes to SinaWbHandler, which
 * reads those same fields to close the dialog and call the callback. shareToWeibo and
 * shareTextToWeibo need no instance: they load the stored token, post through the SDK and show a
 * processing notification, and the results arrive in the send callbacks.
 */
package com.dravinex.zqUtil.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.WeiboSession;

import java.io.File;

/**
 * 分享到微博
 * 
 */
public final class SinaWbShareHelper
{
	private static final String TAG = "SinaWbUtil";

	Activity activity;
	
	/**
	 * A new object is made on each authorize call.
	 */
	public com.weibo.sdk.android.b.a weiboAuth;
	private com.weibo.sdk.android.e weiboAuthInfo = null;
	public WeiboSession weiboPrefs = null;


	LoadingDialog progressDialog;
	/**
	 * Reset to false in checkAccessToken; while it is true, SinaWbHandler skips both the callback
	 * and the failure toast.
	 */
	boolean cancelled;

	ResultCallback callback;
	/**
	 * Created in the constructor, so it runs messages on the constructing thread's looper.
	 */
	Handler handler;

	public SinaWbShareHelper(Activity act)
	{
		this.activity = act;
		this.callback = null;
		// Built once per helper from the app_key and app_secret string resources.
		weiboAuthInfo = com.weibo.sdk.android.e.a(
				activity.getString(R.string.app_key),
				activity.getString(R.string.app_secret));
		weiboPrefs = new WeiboSession().load(activity);
		handler = new SinaWbHandler(this);
	}

	public final void authorize(ResultCallback callback)
	{
		this.callback = callback;
		if (App.isNetworkAvailable())
		{
			// The stored session is cleared before the new sign-in starts, so a sign-in that fails
			// leaves no session.
			weiboPrefs.clear(activity);
			weiboAuth = new com.weibo.sdk.android.b.a(activity, weiboAuthInfo);
			weiboAuth.a(new SinaAuthListener(this));
		}
		else
		{
			// With no network, the callback is stored but this method never calls it.
			ToastUtil.makeText(activity, R.string.no_network).show();
		}
	}

	/** Check the stored user name and the access token's validity. */
	public final boolean isAccessTokenValid()
	{
		// Reloads from storage on every call and replaces weiboPrefs; returns true only if name
		// and token are non-null and token.a() holds.
		weiboPrefs = new WeiboSession().load(activity);
		return weiboPrefs.name != null && weiboPrefs.token != null
				&& weiboPrefs.token.a();
	}

	/** Forgets the stored Sina session. */
	public final void logout()
	{
		weiboPrefs.clear(activity);
	}

	/**
	 * Requests the account info for the stored token, showing a loading dialog.
	 */
	public final void checkAccessToken()
	{
		LogUtils.verbose(TAG,
				"weiboPrefs.accessToken is null?"
						+ (weiboPrefs.token == null));
		progressDialog = LoadingDialog.showLoading(activity);
		LoadingDialog.setLoadingText(activity
				.getString(R.string.get_sina_weibo_info));
		progressDialog.show();
		// Cleared before the request so that a cancel from an earlier dialog does not hide this
		// result.
		cancelled = false;
		progressDialog.setOnCancelListener(new SinaCancelListener(this));
		// Uses weiboPrefs as last loaded; it is not reloaded here, so a token saved after that
		// load is not used.
		com.weibo.sdk.android.a.a accountAPI = 
		new com.weibo.sdk.android.a.a(weiboPrefs.token);
		accountAPI.a(new UidRequestListener(this));
	}

	/**
	 * Follows the configured friend name with the stored token, showing a loading dialog.
	 */
	public final void followFriendWithDialog()
	{
		com.weibo.sdk.android.a.b friendshipsAPI = new com.weibo.sdk.android.a.b(
				weiboPrefs.token);
		progressDialog = LoadingDialog.showLoading(activity);
		LoadingDialog.setLoadingText(activity
				.getString(R.string.google_plus_posting));
		progressDialog.show();
		// Unlike checkAccessToken, this does not reset cancelled and sets no cancel listener on
		// the dialog.
		friendshipsAPI.a(activity.getString(R.string.weibo_friend_name),
				new AddFriendListener(this));
	}

	public static void shareToWeibo(Context act,FestivalModel model){
		if(!ShareUtil.isExternalStorageMounted()){
			ToastUtil.makeText(act, R.string.sd_not_mounted).show();
			return;
		}
		// The summary is followed directly by the URL, with no separator.
		String share2WeiboContent = model.getSummary() + model.getUrl();
		String share2WeiboImgDownloadPath = model.getCoverImg();
		// The cover image is used only if FileCache already has it on disk; otherwise the post is
		// sent as text only.
		String share2WeiboImgPath= FileCache.getInstance().getPath(share2WeiboImgDownloadPath);
		if(new File(share2WeiboImgPath).exists()){
		}else{
			share2WeiboImgPath = null;
		}
	
		com.weibo.sdk.android.Oauth2AccessToken weiboAuth = WeiboSession.loadToken(act);
		// Without a stored token the method returns silently, with no toast and no notification.
		if (weiboAuth == null) {
			LogUtils.error("SinaWbUtil", "share2Weibo accessToken is null");
			return;
		}
		LogUtils.verbose("SinaWbUtil", "share 2 weibo, got accessToken");
		com.weibo.sdk.android.a.c weiboAPI = new com.weibo.sdk.android.a.c(weiboAuth);
		SinaWbSendCallbackWithModel sendListener = new SinaWbSendCallbackWithModel(model);
		if(share2WeiboImgPath != null){
			weiboAPI.a(share2WeiboContent, share2WeiboImgPath, sendListener);
		}else{
			weiboAPI.a(share2WeiboContent, sendListener);
		}
		// Shown as soon as the request is handed to the SDK; the outcome comes later through
		// SinaWbSendCallbackWithModel.
		NotificationUtil.showNotification(App.getContext(), App.getContext().getString(R.string.share_processing_sina_weibo), R.drawable.festmeme_toast_icon_loading);
	}

    public static final void shareTextToWeibo(Context act,String text,String imgPath){
        if(!ShareUtil.isExternalStorageMounted()){
            ToastUtil.makeText(act, R.string.sd_not_mounted).show();
            return;
        }
        com.weibo.sdk.android.Oauth2AccessToken weiboAuth = WeiboSession.loadToken(act);
        if (weiboAuth == null) {
            LogUtils.error("SinaWbUtil", "share2Weibo accessToken is null");
            return;
        }
        LogUtils.verbose("SinaWbUtil", "share 2 weibo, got accessToken");
        com.weibo.sdk.android.a.c weiboAPI = new com.weibo.sdk.android.a.c(weiboAuth);
        SinaWbSendCallback sendListener = new SinaWbSendCallback();
        // Unlike shareToWeibo, imgPath is passed as given, without a check that the file exists.
        weiboAPI.a(text, imgPath, sendListener);
        NotificationUtil.showNotification(App.getContext(), App.getContext().getString(R.string.share_processing_sina_weibo), R.drawable.festmeme_toast_icon_loading);
    }

	/** Passes a result code to the UI handler. */
	void sinaPostMessage(int what)
	{
		LogUtils.verbose(TAG, "sinaPostMessage:" + what);
		// obtainMessage takes a pooled Message; sendMessage queues it, so handleMessage runs later
		// on the handler's thread.
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}
}
