/*
 * Receives the outcome of a Sina Weibo post made without a festival model. On completion it posts
 * the success notification to the main thread, then reports success to MainActivity with a null
 * model and passes event zq00034 with label "Sina" to the umeng call. On error it posts a failure
 * notification, and picks the _repeat failure text when the error message contains "20019".
 */
package com.dravinex.zqUtil.share;

import android.os.Handler;
import android.os.Looper;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.activity.MainActivity;

final class SinaWbSendCallback implements com.weibo.sdk.android.net.g
{
	private static final String TAG = "SinaWbUtil";

	@Override
	public void a(String response)
	{
		LogUtils.verbose(TAG, "sina weibo send complete!");
		// Posting through a main-looper Handler shows the notification from the main thread
		// whatever thread calls this; the two calls after it run on the calling thread.
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(R.string.share_success_sina_weibo,R.drawable.festmeme_toast_icon_success));
		MainActivity.onShareSuccess((FestivalModel)null);
		com.umeng.a.a.a(App.getContext(), "zq00034", "Sina");
	}
	
	@Override
	public void a(com.weibo.sdk.android.l error)
	{
		LogUtils.debug(TAG, "sina weibo send onErrror!", error);
		if(error.getMessage().contains("20019"))
		{
			new Handler(Looper.getMainLooper()).post(new ToastRunnable(R.string.share_faild_sina_weibo_repeat, R.drawable.festmeme_toast_icon_failed));
		}else
		{
			new Handler(Looper.getMainLooper()).post(new ToastRunnable(R.string.share_faild_sina_weibo, R.drawable.festmeme_toast_icon_failed));
		}
	}
}
