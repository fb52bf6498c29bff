/*
 * Runs once a minute to do the periodic work behind the widgets. It can refresh the weather
 * automatically inside a configured daily window, redraws the widgets, notifies when the sunrise
 * or sunset boundary has been crossed, sends a daily AQI warning and checks the time slots. Each
 * run sets a one-shot alarm for the start of the next minute that starts this service again and
 * then stops itself. The chain therefore continues only while each run reaches the alarm step.
 */
package com.dravinex.zqWeatherHD.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.NM;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherChargeWarn;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.widget.RemoteWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WidgetUpdateService extends Service
{

    private static String TAG = "WidgetUpdateService";

    /**
     * Update intervals in minutes, from one to five hours, chosen by the configured interval
     * index.
     */
    public static final int[] INTERVALS = new int[]
    { 60, 2 * 60, 3 * 60, 4 * 60, 5 * 60 };

    /**
     * Sends the AQI warnings at most once per day, in the 08:00 tick. While config.getTime is
     * today nothing is checked, and recordTime marks the day as done. Each city takes its
     * notification id from NOTIFY_IDS_AQI by its list position, so the list cannot hold more
     * cities than that array has ids.
     */
    private static void sendAqiWarnings(Context context)
    {
        AppConfig config = AppConfig.getInstance();

        ArrayList<WeatherData> cityList = config.cityList;
        if (cityList != null && cityList.size() > 0 && config.isWarnWeather()) {
            boolean isToday = DateUtils.isToday(config.getTime());
            if (!isToday) {
                for (int i = 0; i < cityList.size(); i++) {
                    WeatherData wData = cityList.get(i);
                    if (null == wData || null == wData.relCity) {
                        continue;
                    }
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    int h = calendar.get(Calendar.HOUR_OF_DAY);
                    int m = calendar.get(Calendar.MINUTE);
                    int aqiValue = wData.getAQIDataValue();
                    if (h == 8 && m == 0) {
                        // Recorded once the 08:00 check has run, so the earlier ticks of the day
                        // do not mark it done.
                        config.recordTime();
                        String[] warnMessages = context.getResources().getStringArray(
                                R.array.aqi_warning_message);
                        // The first message covers 151 to 200, the second 201 to 300, and the
                        // third 301 and above; a value of 150 or below sends nothing.
                        if (aqiValue >= 151 && aqiValue <= 200) {
                            String message = String.format(warnMessages[0], wData.relCity,
                                    wData.getAQIDataValue());// 中度污染
                            WeatherChargeWarn.showAqiNotification(context,
                                    WeatherChargeWarn.NOTIFY_IDS_AQI[i],
                                    context.getString(R.string.app_name), message);
                        }
                        if (aqiValue >= 201 && aqiValue <= 300) {
                            String message = String.format(warnMessages[1], wData.relCity,
                                    wData.getAQIDataValue());// 重度污染
                            WeatherChargeWarn.showAqiNotification(context,
                                    WeatherChargeWarn.NOTIFY_IDS_AQI[i],
                                    context.getString(R.string.app_name), message);
                        }
                        if (aqiValue >= 301) {
                            String message = String.format(warnMessages[2], wData.relCity,
                                    wData.getAQIDataValue());// 严重污染
                            WeatherChargeWarn.showAqiNotification(context,
                                    WeatherChargeWarn.NOTIFY_IDS_AQI[i],
                                    context.getString(R.string.app_name), message);
                        }
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        LogUtils.verbose(TAG, "------onStart--------");
        AppConfig config = AppConfig.getInstance();

        // Update way 0: periodic updates within the configured time slot
        if (config.getUpdateWay() == 0)
        {
            Time t = new Time();
            t.setToNow();

            // Every value here is in minutes since midnight, and the configured start and end are
            // compared in the same unit.
            final int one_day = 24 * 60;
            final int cur = t.hour * 60 + t.minute;
            final int interval = INTERVALS[config.getUpdateIntervalIndex()];
            final int start = config.getUpdateTimeStart();
            final int end = config.getUpdateTimeEnd();

            // The window may wrap past midnight, so both sides are measured forward from start,
            // modulo one day. With start 22:00 (1320) and end 06:00 (360), 02:00 (120) gives 240,
            // which is at most 480, so it is inside. 12:00 (720) gives 840, so it is outside.
            boolean inTime = ((cur + one_day - start) % one_day) <= ((end + one_day - start) % one_day);
            if (inTime)
            {
                WeatherData wd = config.getCurrentWeatherData();
                autoUpdate: if (null != wd && null != wd.city)
                {
                    int updatedAt;

                    // With no recorded update time, updatedAt is 0, so refreshes line up with
                    // midnight.
                    if (0 != wd.updateDate)
                    {
                        Date d = new Date(wd.updateDate);
                        updatedAt = d.getHours() * 60 + d.getMinutes();
                    }
                    else
                    {
                        updatedAt = 0;
                    }

                    // The minute of the last update is skipped, because the modulo check below
                    // would give 0 there and refresh again.
                    if (cur == updatedAt)
                    {
                        break autoUpdate;
                    }

                    // A refresh happens only when a whole number of intervals has passed since the
                    // last update's time of day. With the last update at 09:00 (540), an interval
                    // of 60 and the time now 10:00 (600), the result is 60%60=0, so it refreshes;
                    // at 10:30 it is 90%60=30, so it does not.
                    int interv = ((cur + one_day - updatedAt) % one_day) % interval;
                    if (interv != 0)
                    {
                        break autoUpdate;
                    }

                    LogUtils.verbose(TAG, "auto update city " + wd.city);
                    WeatherUpdater.getInstance().startUpdate();
                }
            }
        }

        RemoteWidget.refreshAllWidgets();

        /* 阳光提醒 */
        AppConfig ap = AppConfig.getInstance();
        if (ap.isRemindNmWeather())
        {
            WeatherData wd = ap.getCurrentWeatherData();
            // The do/while(false) lets the null check leave the block with break.
            do
            {
                if (wd == null)
                    break;

                Date lastUpdate = new Date(ap.getNmWeatherLastRefresh());
                int lastMinutes = lastUpdate.getHours() * 60 + lastUpdate.getMinutes();
                Date now = new Date();
                int nowMinutes = now.getHours() * 60 + now.getMinutes();

                int sunset = wd.getSunset();
                int sunrise = wd.getSunrise();

                // Each flag is true outside the span from sunrise to sunset, compared in minutes
                // of the day. A notification is shown only when the last NM refresh and now fall
                // on opposite sides, as with 17:00 and 19:00 around a sunset at 18:30.
                boolean day = !(lastMinutes < sunset && lastMinutes >= sunrise);
                boolean nowDay = !(nowMinutes < sunset && nowMinutes >= sunrise);

                if (day != nowDay)
                    NM.showWeatherNotification(this);

            } while (false);

        }

        // Check and send AQI warnings
        sendAqiWarnings(this);

        // Set alarm.
        long alarmTime = 0;
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // This lands on the next minute boundary: at :15 the alarm is 45 seconds away, and at :59
        // it is 1 second away.
        alarmTime = 60 - second;
        if (alarmTime < 1)
        {
            alarmTime = 60;
        }
        alarmTime = System.currentTimeMillis() + alarmTime * 1000;
        LogUtils.verbose(TAG, "------setAlarm------" + alarmTime);
        Intent alarmIntent = new Intent("");
        alarmIntent.setClass(this, WidgetUpdateService.class);
        // The same intent and request code give back the same PendingIntent, so each run replaces
        // the previous alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(this, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, alarmTime, pi);

        App.getInstance().timeSlotController.checkAndNotify();

        super.onStart(intent, startId);
        // The service stops after the alarm is set and runs again only when the alarm starts it.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

}
