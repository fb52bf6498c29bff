/*
 * Schedules two daily repeating wall-clock alarms that broadcast back to this receiver, one at
 * midnight and one at 05:00, and handles them when they fire. The two alarms share request code 0
 * but carry different actions, so the system keeps them as separate PendingIntents. The midnight
 * broadcast resets the stored feeling and asks open screens to update.
 */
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
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        // The calendar is moved to today's 00:00:00 and one day is added, so the first alarm is
        // the coming midnight. Called at 15:30, it fires at 00:00 tomorrow and then every 24
        // hours. RTC does not wake the device, so a tick that falls due during sleep arrives at
        // the next wake.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    
    public static void scheduleAqiReset(Context context) {
        Intent intent = new Intent(context, FlowerReceiver.class);
        intent.setAction("com.dravinex.zqWeather.FlowerReceiver.AQI_RESET");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A full day is always added, so even a call made before 05:00 first fires at 05:00
        // tomorrow rather than today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("com.dravinex.zqWeather.FlowerReceiver.FACE_CLEAR")) {
            // Sets the feeling to 0 and the order flag to true before the broadcast, so screens
            // that react to it read the reset values.
            AppConfig.getInstance().setFeeling(0);
            AppConfig.getInstance().setFeelingOrder(true);
            context.sendBroadcast(new Intent("com.dravinex.updateUI"));
        } else if (intent.getAction().equals("com.dravinex.zqWeather.FlowerReceiver.AQI_RESET")) {
            // Nothing to do for AQI_RESET.
        }
    }
}
