/*
 * Handles a QQ Weibo post result the same way as QQWbPostCallback, but passes the FestivalModel
 * given at construction to MainActivity.onShareSuccess. Null results do nothing. A result whose
 * a() is true is logged and then gets the share-failed notification, as does any result where
 * neither check holds. Only a result whose c() is true triggers the success notification and the
 * zq00034 event.
 */
package com.dravinex.zqUtil.share;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.activity.MainActivity;

final class QQWbPostCallbackWithModel implements com.tencent.weibo.sdk.android.c.a
{
	private static final String TAG = "QQWbShareUtil";

	/**
	 * Set once in the constructor; if it is null, success behaves exactly as in QQWbPostCallback.
	 */
	final FestivalModel festivalModel;
	QQWbPostCallbackWithModel(FestivalModel festivalModel)
	{
		super();
		this.festivalModel = festivalModel;
	}

	@Override
	public void a(Object obj)
	{
		if (obj!=null)
        {
            com.tencent.weibo.sdk.android.b.e result = (com.tencent.weibo.sdk.android.b.e) obj;
            if(result.a()){
                LogUtils.verbose(TAG, "qq weibo post fail!:error msg:" + result.d());
            }else if(result.c()){
                LogUtils.debug("发送成功", obj.toString());
                MainActivity.onShareSuccess(festivalModel);
                com.umeng.a.a.a(App.getContext(), "zq00034", "QQ WeiBo");
                NotificationUtil.showNotification(App.getContext(), App.getContext().getString(R.string.share_success_qq_weibo), R.drawable.festmeme_toast_icon_success);
                return;
            }
            NotificationUtil.showNotification(App.getContext(), App.getContext().getString(R.string.share_failed), R.drawable.festmeme_toast_icon_failed);
        }
	}
}
