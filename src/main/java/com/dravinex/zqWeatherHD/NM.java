/*
 * Builds and posts the ongoing weather notification from the current AppConfig weather data, and,
 * as a Notification subclass, fills warning notifications in its own fields.
 * showWeatherNotification fills a custom RemoteViews layout and posts it under ID 2, which
 * cancelWeatherNotification removes, while cancelAllNotifications clears IDs 0 and 1 only.
 * Instance methods either hand NotificationUpdateTask to the main looper or set this object's
 * flags, extras and content intent.
 */
package com.dravinex.zqWeatherHD;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.activity.MainActivity;

public class NM extends Notification
{
    /**
     * Set by the constructors; showWarning uses it to build the intent and the title string.
     */
    Context context;
    
    public static final int[] noticeIds = new int[]
			{51, 52, 53, 54, 55, 56, 57, 58, 59};
    
    /**
     * Indexed directly by Weather.getType(), so the type must be 0 to 13; the drawables are not in
     * numeric order, and indexes 10 to 13 map to the 23 to 26 icons.
     */
    static final int[] weatherIcons = new int[]
			{R.drawable.icon_main_weather_21,
			 R.drawable.icon_main_weather_22,
			 R.drawable.icon_main_weather_27,
			 R.drawable.icon_main_weather_28,
			 R.drawable.icon_main_weather_29,
			 R.drawable.icon_main_weather_30,
			 R.drawable.icon_main_weather_31,
			 R.drawable.icon_main_weather_32,
			 R.drawable.icon_main_weather_33,
			 R.drawable.icon_main_weather_34,
			 R.drawable.icon_main_weather_23,
			 R.drawable.icon_main_weather_24,
			 R.drawable.icon_main_weather_25,
			 R.drawable.icon_main_weather_26
			 };
    
    public NM(Context ctx)
    {
    	// Defaults to the app icon, no ticker text and the current time.
    	this(ctx, R.drawable.icon, null, System.currentTimeMillis());
    }
    
    public NM(Context ctx, int icon, CharSequence tickerText, long when)
    {
	super(icon, tickerText, when);
	this.context = ctx;
	LogUtils.verbose("NM", "----4--------- ");
    }
    
    public static void clearRainyNotice()
    {
	// Only logs; no notification is cancelled here.
	LogUtils.verbose("NM", "Rainy notification: false");
    }
    
    public static void showWeatherNotification(final Context ctx)
    {
	    // Does nothing when isRemindNmWeather is false or no current weather exists; nothing is
	    // cancelled in either case.
	    if (!AppConfig.getInstance().isRemindNmWeather())
	    {
	    	return;
	    }
	    
	    final WeatherData wd = AppConfig.getInstance().getCurrentWeatherData();
	    if (wd != null)
	    {
		// Today's entry is read before hasData is checked; its icon is used for the status bar
		// only when hasData is true.
		final WeatherData.Weather weather = wd.getWeather(wd.getTodayIndex());
		
		// Build custom view for notification
		RemoteViews view = new RemoteViews(ctx.getPackageName(), R.layout.notification_weather);
		if (wd.hasData && wd.weathers != null)
		{
		    // Current wind text is preferred; the forecast wind text is the fallback.
		    if (wd.weathers.winNow != null) {
		    	view.setTextViewText(R.id.notification_wind,wd.weathers.winNow);
		    } else {
		    	view.setTextViewText(R.id.notification_wind,wd.weathers.windF);
		    }
		    
		    String feelsLike = wd.getFeelTemp();
		    
		    if (feelsLike != null) {
			// With auto-location and a sensor present the feels-like line uses a string without
			// the computed value.
			if (wd.isAutoLocate() && WeatherData.hasSensor) {
			    view.setTextViewText(R.id.notification_temp_feeling,
				    ctx.getString(R.string.text_feel_like_ts ));
			} else {
			    view.setTextViewText(R.id.notification_temp_feeling,
				    ctx.getString(R.string.text_feel_like, feelsLike));
			}
		    } else {
			view.setTextViewText(R.id.notification_temp_feeling, "");
		    }
		    // A value of 9999 hides the temperature view; otherwise the sensor reading replaces
		    // the reported temperature under the same auto-location and sensor condition.
		    if (wd.getCurTemp() == 9999) {
		    	view.setViewVisibility(R.id.notification_tem1, View.INVISIBLE);
		    } else {
		    	view.setViewVisibility(R.id.notification_tem1, View.VISIBLE);
		    	if (wd.isAutoLocate() && WeatherData.hasSensor) {
		    		view.setTextViewText(R.id.notification_tem1,
				    ctx.getString(R.string.text_current_temp, WeatherData.sensorTemp));
		    	} else {
		    		view.setTextViewText(R.id.notification_tem1,
				    ctx.getString(R.string.text_current_temp, wd.getCurTemp()));
		    	}
		    }
		    
		    view.setTextViewText(
			    R.id.notification_tem2,
			    ctx.getString(R.string.text_temp_range,
				    weather.getMinTemperature(), weather.getMaxTemperature()));
		    
		    view.setTextViewText(R.id.notification_update,
		    			    WeatherData.getLastUpdateString(wd.updateDate));
		    
		    view.setTextViewText(R.id.notification_des,
		    			    weather.getShortDescription());
		    
		    view.setImageViewResource(R.id.notification_icon, weatherIcons[weather.getType()]);
		    // AQI views stay visible only when AQI data exists and the short level is not -1; the
		    // level indexes the short label array, e.g. level 2 shows its third entry.
		    if (wd.weathers.AQIData != null)
		    {
			int level = wd.getAQIDataShortLevel();
			String[] aqiLabels = ctx.getResources().getStringArray(R.array.weather_aqi_level_short_array) ;
			view.setViewVisibility(R.id.widget_aqi_str, View.VISIBLE);
			view.setViewVisibility(R.id.widget_aqi_mask, View.VISIBLE);
			view.setViewVisibility(R.id.widget_aqi_level, View.VISIBLE);
			if (level != -1)
			{
			    view.setTextColor(R.id.widget_aqi_level, wd.getAQIDataShortLevelColor());
			    view.setTextViewText(R.id.widget_aqi_level, aqiLabels[level]);
			}
			else {
			    view.setTextViewText(R.id.widget_aqi_level, "");
			    view.setViewVisibility(R.id.widget_aqi_str, View.GONE);
			    view.setViewVisibility(R.id.widget_aqi_mask, View.GONE);
			}
		    }
		    else {
			view.setTextViewText(R.id.widget_aqi_level, "");
			view.setViewVisibility(R.id.widget_aqi_str, View.GONE);
			view.setViewVisibility(R.id.widget_aqi_mask, View.GONE);
		    }
		}
		else {
		    // Without data every text is blanked and the default icon shown, but the city name and
		    // click intent below are still set.
		    view.setTextViewText(R.id.notification_wind, "");
		    view.setTextViewText(R.id.notification_temp_feeling, "");
		    view.setTextViewText(R.id.notification_tem1, "");
		    view.setTextViewText(R.id.notification_tem2, "");
		    view.setTextViewText(R.id.notification_update, "");
		    view.setTextViewText(R.id.notification_des, "");
		    view.setImageViewResource(R.id.notification_icon, R.drawable.ic_def_weather_big);
		    view.setViewVisibility(R.id.widget_aqi_str, View.GONE);
		    view.setViewVisibility(R.id.widget_aqi_mask, View.GONE);
		}
		
		view.setTextViewText(R.id.notification_cityname1, wd.getRelCity());
		// Opens MainActivity as a launcher-style start with enter_way true; FLAG_ACTIVITY_NEW_TASK
		// is needed because ctx can be the application context rather than an Activity.
		final Intent notificationIntent = new Intent(ctx, MainActivity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.putExtra("enter_way", true);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		final PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
			notificationIntent, 0);
	
		Notification notify = new Notification(
			      wd.hasData ? weather.getWeatherIcon()
				      : R.drawable.statusbar_small_icon, null,
			      System.currentTimeMillis());
		notify.contentView = view;
		notify.contentIntent = contentIntent;
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away, so it leaves only
		// through cancelWeatherNotification or a replacement under ID 2.
		notify.flags |= Notification.FLAG_ONGOING_EVENT;
	
		final NotificationManager manager = (NotificationManager) ctx
			.getSystemService(Context.NOTIFICATION_SERVICE);
		// ID 2 is shared with cancelWeatherNotification, and each call replaces the previous
		// weather notification.
		manager.notify(2,notify);
	
		// Recorded only after the notification has been posted.
		AppConfig.getInstance().recordNmWeatherRefresh();

	    }
    }
    
    public static void cancelWeatherNotification(Context ctx) {
	final NotificationManager manager = (NotificationManager) ctx
		.getSystemService(Context.NOTIFICATION_SERVICE);
	manager.cancel(2);
    }
    
    public static void cancelAllNotifications(Context context) {
	final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	// Clears IDs 1 and 0 only; the weather notification under ID 2 stays.
	manager.cancel(1);
	manager.cancel(0);
    }

    public final void postUpdate(final int index) {
	LogUtils.verbose("NM", "----5--------- ");
	Handler mainThreadHandler = new Handler(Looper.getMainLooper()); 
	// Hands NotificationUpdateTask this object and index on the main looper, so callers on any
	// thread return at once.
	mainThreadHandler.post(new NotificationUpdateTask(this, index)); 
    }
    
    final public void showWarning(String warnTitle, String warnDetail, boolean isVisible) {
	LogUtils.verbose("NM", "------5----");	
	LogUtils.verbose("NM", "showWarning notification: " + isVisible);
	
	// When isVisible is false nothing changes beyond the log lines.
	if (isVisible)
	{
	    final Intent notificationIntent = new Intent(context, MainActivity.class);
	    // Auto-cancel is added to this object's flags, and the one-shot PendingIntent can be sent
	    // only once.
	    flags |= Notification.FLAG_AUTO_CANCEL;
	    final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

	    // Set notice title
	    StringBuilder title = new StringBuilder();
	    // The title is the warning label, a dash, then warnTitle, e.g. label-Storm.
	    title.append(context.getString(R.string.city_manage_weather_warning));
	    title.append('-');
	    title.append(warnTitle);

	    // setLatestEventInfo is gone since SDK 23; these are the fields it filled.
	    extras.putCharSequence(EXTRA_TITLE, title);
	    extras.putCharSequence(EXTRA_TEXT, warnDetail);
	    // Only fields of this object are set; nothing here calls NotificationManager, so posting
	    // the notification is left to the caller.
	    this.contentIntent = contentIntent;
	}
    }
}
