package com.dravinex.zqUtil.share;

import com.dravinex.zqWeatherHD.App;

final class ToastRunnable implements Runnable
{
	final int resId;
	/**
	 * Despite its name, duration is passed to showNotification as the icon, and callers supply
	 * drawable ids.
	 */
	final int duration;
	
	ToastRunnable(int resId,int duration)
	{
		super();
		this.resId = resId;
		this.duration = duration;
	}

	@Override
	public void run()
	{
		NotificationUtil.showNotification(App.getContext(), App.getContext().getString(resId), duration);
	}
}
