/*
 * Starts WidgetUpdateService for every broadcast it receives, whatever its action, which is only
 * logged. That service then schedules its own next run each minute.
 */
package com.dravinex.zqWeatherHD.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.service.WidgetUpdateService;

public class ZqReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtils.verbose(ZqReceiver.class.getSimpleName(), "Action: " + intent.getAction());
        context.startService(new Intent(context, WidgetUpdateService.class));
    }

}
