/*
 * Handles the result of a QQ Weibo post that has no festival model. A null result is ignored. A
 * result whose a() is true is logged and then gets the generic share-failed notification, as does
 * any result where neither a() nor c() holds. Only a result whose c() is true reports success to
 * MainActivity with a null model, passes event zq00034 with label "QQ WeiBo" to the umeng call and
 * shows the success notification.
 */
package com.dravinex.zqUtil.share;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.activity.MainActivity;

final class QQWbPostCallback implements com.tencent.weibo.sdk.android.c.a
{
	private static final String TAG = "QQWbShareUtil";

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
                // The cast fixes the parameter type for the null argument.
                MainActivity.onShareSuccess((FestivalModel)null);
                com.umeng.a.a.a(App.getContext(), "zq00034", "QQ WeiBo");
                NotificationUtil.showNotification(App.getContext(), App.getContext().getString(R.string.share_success_qq_weibo), R.drawable.festmeme_toast_icon_success);
                return;
            }
            NotificationUtil.showNotification(App.getContext(), App.getContext().getString(R.string.share_failed), R.drawable.festmeme_toast_icon_failed);
        }
	}
}
