package com.dravinex.zqWeatherHD.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravinex.zqWeatherHD.AppConfig;

import java.util.Calendar;

public class FlowerReceiver extends BroadcastReceiver
{
    public static void scheduleFaceClear(Context context)
    {
        Intent intent = new Intent(context, FlowerReceiver.class);
        intent.setAction("com.dravinex.zqWeather.FlowerReceiver.FACE_CLEAR");
        PendingIntent pender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmer = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        Calendar calender = Calendar.getInstance();
        calender.set(Calendar.HOUR_OF_DAY, 0);
        calender.set(Calendar.MINUTE, 0);
        calender.set(Calendar.SECOND, 0);
        
        alarmer.setRepeating(AlarmManager.RTC, calender.getTimeInMillis() + 24 * 60 * 60 * 1000, 24 * 60 * 60 * 1000, pender);
    }
    
    public static void scheduleAqiReset(Context context) {
        Intent intent = new Intent(context, FlowerReceiver.class);
        intent.setAction("com.dravinex.zqWeather.FlowerReceiver.AQI_RESET");
        PendingIntent pender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmer = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calender = Calendar.getInstance();
        calender.set(Calendar.HOUR_OF_DAY, 5);
        calender.set(Calendar.MINUTE, 0);
        calender.set(Calendar.SECOND, 0);

        alarmer.setRepeating(AlarmManager.RTC, calender.getTimeInMillis() + 24 * 60 * 60 * 1000,
                24 * 60 * 60 * 1000, pender);
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("com.dravinex.zqWeather.FlowerReceiver.FACE_CLEAR")) {
            AppConfig.getInstance().setFeeling(0);
            AppConfig.getInstance().setFeelingOrder(true);
            context.sendBroadcast(new Intent("com.dravinex.updateUI"));
        } else if (intent.getAction().equals("com.dravinex.zqWeather.FlowerReceiver.AQI_RESET")) {
            // Nothing to do for AQI_RESET.
        }
    }
}
