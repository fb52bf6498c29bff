/*
 * Turns the result codes sent through SinaWbShareHelper.sinaPostMessage into UI feedback on the
 * handler's thread. Codes above 1000 are errors: they close and clear the helper's loading dialog
 * and stop there. Codes 2 and 3 also close the dialog. After that, unless the helper's cancelled
 * flag is set, code 2 calls the helper's callback with 1 and any other code up to 1000 shows the
 * get-info-failed toast.
 */
package com.dravinex.zqUtil.share;

import android.os.Handler;
import android.os.Message;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class SinaWbHandler extends Handler
{
	private static final String TAG = "SinaWbUtil";

	final SinaWbShareHelper sinaWbHelper;
	
	SinaWbHandler(SinaWbShareHelper sinaWbHelper)
	{
		// The no-argument super() binds the handler to the looper of the constructing thread, and
		// it throws if that thread has no looper.
		super();
		this.sinaWbHelper = sinaWbHelper;
	}

	@Override
	public void handleMessage(Message msg)
	{
		LogUtils.verbose(TAG, "handleMessage "+msg.what);
		// codes above 1000 report Weibo errors
		if (msg.what > 1000)
		{
			if (msg.what == 1001)
			{
				ToastUtil.makeText(sinaWbHelper.activity,
						R.string.weibo_user_error).show();
			}
			else if (msg.what == 1002)
			{
				ToastUtil.makeText(sinaWbHelper.activity,
						R.string.weibo_token_expired).show();
			}
			else if (msg.what == 1003)
			{
				ToastUtil.makeText(sinaWbHelper.activity,
						R.string.weibo_repeat_error).show();
			}
			// A code above 1000 other than 1001 to 1003, such as 1004, shows no toast but still
			// reaches this cleanup; the reference is set to null so later codes do not dismiss the
			// dialog again.
			if (sinaWbHelper.progressDialog != null && sinaWbHelper.progressDialog.isShowing())
			{
				sinaWbHelper.progressDialog.dismiss();
				sinaWbHelper.progressDialog = null;
			}
			return;
		}
		if (msg.what == 3 || msg.what == 2)
		{
			if (sinaWbHelper.progressDialog != null && sinaWbHelper.progressDialog.isShowing())
			{
				sinaWbHelper.progressDialog.dismiss();
				sinaWbHelper.progressDialog = null;
			}
		}
		if (!sinaWbHelper.cancelled)
		{
			if (msg.what == 2)
			{
				if(sinaWbHelper.callback != null)
				{
					sinaWbHelper.callback.onResult(1);
				}
			}
			else
			{
				ToastUtil.makeText(sinaWbHelper.activity, R.string.get_weibo_info_failed).show();
			}
		}
		super.handleMessage(msg);
	}
}
