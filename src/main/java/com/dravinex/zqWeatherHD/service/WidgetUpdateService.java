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

    public static final int[] INTERVALS = new int[]
    { 60, 2 * 60, 3 * 60, 4 * 60, 5 * 60 };

    private static void sendAqiWarnings(Context context)
    {
        AppConfig app = AppConfig.getInstance();

        ArrayList<WeatherData> cityList = app.cityList;
        if (cityList != null && cityList.size() > 0 && app.isWarnWeather()) {
            boolean isToday = DateUtils.isToday(app.getTime());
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
                        app.recordTime();
                        String[] warnkStrings = context.getResources().getStringArray(
                                R.array.aqi_warning_message);
                        if (aqiValue >= 151 && aqiValue <= 200) {
                            String msw = String.format(warnkStrings[0], wData.relCity,
                                    wData.getAQIDataValue());// 中度污染
                            WeatherChargeWarn.showAqiNotification(context,
                                    WeatherChargeWarn.NOTIFY_IDS_C[i],
                                    context.getString(R.string.app_name), msw);
                        }
                        if (aqiValue >= 201 && aqiValue <= 300) {
                            String msw = String.format(warnkStrings[1], wData.relCity,
                                    wData.getAQIDataValue());// 重度污染
                            WeatherChargeWarn.showAqiNotification(context,
                                    WeatherChargeWarn.NOTIFY_IDS_C[i],
                                    context.getString(R.string.app_name), msw);
                        }
                        if (aqiValue >= 301) {
                            String msw = String.format(warnkStrings[2], wData.relCity,
                                    wData.getAQIDataValue());// 严重污染
                            WeatherChargeWarn.showAqiNotification(context,
                                    WeatherChargeWarn.NOTIFY_IDS_C[i],
                                    context.getString(R.string.app_name), msw);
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
        AppConfig app = AppConfig.getInstance();

        // Update way 0: periodic updates within the configured time slot
        if (app.getUpdateWay() == 0)
        {
            Time t = new Time();
            t.setToNow();

            final int one_day = 24 * 60;
            final int cur = t.hour * 60 + t.minute;
            final int interval = INTERVALS[app.getUpdateIntervalIndex()];
            final int start = app.getUpdateTimeStart();
            final int end = app.getUpdateTimeEnd();

            boolean inTime = ((cur + one_day - start) % one_day) <= ((end + one_day - start) % one_day);
            if (inTime)
            {
                WeatherData wd = app.getCurrentWeatherData();
                inTime: if (null != wd && null != wd.city)
                {
                    int lu;

                    if (0 != wd.updateDate)
                    {
                        Date d = new Date(wd.updateDate);
                        lu = d.getHours() * 60 + d.getMinutes();
                    }
                    else
                    {
                        lu = 0;
                    }

                    if (cur == lu)
                    {
                        break inTime;
                    }

                    int interv = ((cur + one_day - lu) % one_day) % interval;
                    if (interv != 0)
                    {
                        break inTime;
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

                boolean day = !(lastMinutes < sunset && lastMinutes >= sunrise);
                boolean nowDay = !(nowMinutes < sunset && nowMinutes >= sunrise);

                if (day != nowDay)
                    NM.showWeatherNotification(this);

            } while (false);

        }

        // Check and send AQI warnings
        sendAqiWarnings(this);

        // Set alarm.
        long mMilliSeconds = 0;
        int second = Calendar.getInstance().get(Calendar.SECOND);
        mMilliSeconds = 60 - second;
        if (mMilliSeconds < 1)
        {
            mMilliSeconds = 60;
        }
        mMilliSeconds = System.currentTimeMillis() + mMilliSeconds * 1000;
        LogUtils.verbose(TAG, "------setAlarm------" + mMilliSeconds);
        Intent alarmIntent = new Intent("");
        alarmIntent.setClass(this, WidgetUpdateService.class);
        PendingIntent pi = PendingIntent.getService(this, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, mMilliSeconds, pi);

        App.getInstance().timeSlotController.checkAndNotify();

        super.onStart(intent, startId);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

}
