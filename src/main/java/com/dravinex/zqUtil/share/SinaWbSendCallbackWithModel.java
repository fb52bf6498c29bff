/*
 * Handles success and error the same way as SinaWbSendCallback, except that the FestivalModel
 * given at construction is passed to MainActivity.onShareSuccess. SinaWbShareHelper.shareToWeibo
 * creates one for each share. An error message containing "20019" selects the _repeat failure
 * text; any other error uses the general Sina failure text.
 */
package com.dravinex.zqUtil.share;

import android.os.Handler;
import android.os.Looper;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.activity.MainActivity;

final class SinaWbSendCallbackWithModel implements com.weibo.sdk.android.net.g
{
	private static final String TAG = "SinaWbUtil";

	final FestivalModel festivalModel;
	
	SinaWbSendCallbackWithModel(FestivalModel festivalModel)
	{
		super();
		this.festivalModel = festivalModel;
	}

	@Override
	public void a(String response)
	{
		LogUtils.verbose(TAG, "sina weibo send complete!");
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(R.string.share_success_sina_weibo,R.drawable.festmeme_toast_icon_success));
		// Called directly, not inside the posted runnable, so it runs on whichever thread invoked
		// this callback.
		MainActivity.onShareSuccess(festivalModel);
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
