/*
 * Handles the growth alarm broadcast; for the matching action only, it asks the singleton's flower
 * to grow, and grow itself decides whether the stage is due.
 */
package com.dravinex.zqWeatherHD.growUp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravinex.zqUtil.logging.LogUtils;

public class GrowUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.debug("GrowUpReceiver", "onclock...." + intent.getAction());
		if ("com.dravinex.zqWeather.growUp".equals(intent.getAction())) {
			GrowthSystem.getInstance().getFlower().grow();
		}
	}

}
