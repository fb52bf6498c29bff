/*
 * When run, shows a notification with the given string resource and icon; the Sina send callbacks
 * post it to the main looper.
 */
package com.dravinex.zqUtil.share;

import com.dravinex.zqWeatherHD.App;

final class ToastRunnable implements Runnable
{
	/**
	 * A string resource id, resolved through App's context only when run() executes.
	 */
	final int resId;
	/** Drawable id of the notification's icon. */
	final int icon;
	
	ToastRunnable(int resId,int icon)
	{
		super();
		this.resId = resId;
		this.icon = icon;
	}

	@Override
	public void run()
	{
		NotificationUtil.showNotification(App.getContext(), App.getContext().getString(resId), icon);
	}
}
