package com.dravinex.zqWeatherHD.growUp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravinex.zqUtil.logging.LogUtils;

public class GrowUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		LogUtils.debug("GrowUpReceiver", "onclock...." + arg1.getAction());
		// Only the action set in Flower.buildAlarmIntent advances the flower; any other broadcast
		// is just logged.
		if ("com.dravinex.zqWeather.growUp".equals(arg1.getAction())) {
			GrowthSystem.getInstance().getFlower().grow();
		}
	}

}
