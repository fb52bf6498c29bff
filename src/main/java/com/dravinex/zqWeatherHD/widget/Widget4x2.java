/*
 * Builds the RemoteViews for a 4x2 home-screen widget. It shows a digit-image clock that can open
 * a configured clock app, date, lunar and festival text, the current temperature with today's
 * range, AQI or wind text, an optional four-day forecast, an optional flower image and the update
 * control. getInstance looks up or replaces the per-id object in the shared instances map under
 * its lock, in the same way as the 4x1 widget. createViews starts from the base class's views and
 * fills them in a fixed order from the system clock, weatherData, AppConfig, the festival
 * utilities and GrowthSystem. AppConfig.getWidget4x2State chooses whether the current-weather pane
 * or the forecast pane is shown. Click targets open the app or send broadcasts to
 * WidgetProvider4x2.
 */
package com.dravinex.zqWeatherHD.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.dravinex.zqUtil.share.LunarCalendar;
import com.dravinex.zqUtil.festival.FestivalInfo;
import com.dravinex.zqUtil.festival.FestivalUtil;
import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.activity.WelcomeActivity;
import com.dravinex.zqWeatherHD.growUp.Flower;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import java.util.Calendar;

/**
 * a RemoteViews class for 4x2 widget
 */
public final class Widget4x2 extends RemoteWidget {
	
	/**
	 * A manufacturer string of exactly "Meizu" together with a 640x960 pixel display selects an
	 * alternate layout. The comparison is exact and case-sensitive, and any other device gets the
	 * standard 4x2 layout.
	 */
	private Widget4x2(Context context, int appWidgetId) {
		super(context, appWidgetId);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        final boolean meizuMx3 = Build.MANUFACTURER.toString().equals("Meizu") && width == 640 && height == 960;
        if (meizuMx3){
        	layoutId = getLayoutId("widget_4x2_meizu");
        } else {
        	layoutId = getLayoutId("widget_4x2");
        }
	}

	/**
	 * Holds the instances lock across the lookup, and releases and replaces an object of another
	 * subclass so the final cast is always valid.
	 */
	public static Widget4x2 getInstance(Context context, int appWidgetId) {
		synchronized (instances) {
			RemoteWidget instance = (RemoteWidget) instances.get(appWidgetId);

			if (instance == null) {
				instance = new Widget4x2(context, appWidgetId);
			} else if (!(instance instanceof Widget4x2)) {
				LogUtils.error("Widget_4x2", "getInstance ClassCastException");
				instance.release();
				instance = new Widget4x2(context, appWidgetId);
			}

			return (Widget4x2) instance;
		}
	}

	/**
	 * Fills the forecast pane only in widget state 1 with data present; otherwise the pane is
	 * hidden and nothing is read from weatherData.
	 */
	private void populateForecast(RemoteViews rv) {
        if (AppConfig.getWidget4x2State() != 1 || weatherData == null || 
				weatherData.hasData == false) {
        	rv.setViewVisibility(getViewId("weather_forecast"), View.INVISIBLE);
			return;
		}
		rv.setViewVisibility(getViewId("weather_forecast"), View.VISIBLE);
		
		// show four days starting from today, but never start later than index 3
		int start = weatherData.getTodayIndex();
		// The start index is clamped to 3, so at most indexes 3 to 6 are read. For example, a
		// today index of 5 shows entries 3, 4, 5 and 6, while an index of 1 shows entries 1 to 4.
		start = start > 3 ? 3 : start;
		for (int i = 0; i < 4; i++) {
			WeatherData.Weather weather = weatherData.getWeather(i + start);
			setTextAndColor(rv, getViewId("forecast_week_" + i), 
					resources.getStringArray(R.array.widgetWeeks)[weather.date.get(Calendar.DAY_OF_WEEK) - 1]);
			// The range text reads low then high, e.g. "12°/20°".
			setTextAndColor(rv, getViewId("forecast_range_" + i),
					weather.getMinTemperature() + "\u00b0/" + weather.getMaxTemperature() + "\u00b0");
			if (AppConfig.getWidgetStyle() == 0) {
				setImageByName(rv, getViewId("forecast_icon_" + i), "widget_ww_" + weather.getDayType());
			} else {
				setImageByName(rv, getViewId("forecast_icon_" + i), "widget_ww_" + weather.getDayType());
			}
		}
	}
	
    @Override
    public final RemoteViews createViews() {
    	final RemoteViews rv = super.createViews();
    	if (rv == null) return null;
    	
        LogUtils.verbose("Widget_4x2", "populateData");
        final Context context = this.context;

        // Populate the time
        rv.setViewVisibility(getViewId("widget_time_info"), View.VISIBLE);
        rv.setViewVisibility(getViewId("widget_weather_info"), View.VISIBLE);
        // State 0 shows the current pane and any other state shows the forecast pane.
        // populateForecast later hides the forecast again if the state is not 1 or there is no
        // data.
        if (AppConfig.getWidget4x2State() == 0) {
        	rv.setViewVisibility(getViewId("weather_current"), View.VISIBLE);
        	rv.setViewVisibility(getViewId("weather_forecast"), View.INVISIBLE);
        } else {
        	rv.setViewVisibility(getViewId("weather_current"), View.INVISIBLE);
        	rv.setViewVisibility(getViewId("weather_forecast"), View.VISIBLE);
        }

        setCityText(rv);
        
        // Populate the date
        final Time now = new Time();
        now.setToNow();
        final String week = resources.getStringArray(R.array.widgetWeeks)[now.weekDay];
        // %d adds no leading zero, so March 7 prints as "3/7", unlike the padded 4x1 date.
        final String date = String.format("%s %d/%d", week, now.month + 1, now.monthDay);
        setTextAndColor(rv, getViewId("widget_date"), date);
        setLunarText(rv);

        // Populate the time
        final int hour;
        final int minute;
        final int amPm;
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        amPm = c.get(Calendar.AM_PM);
        
        String prefix;
        if (AppConfig.getWidgetStyle() == 0) {
        	prefix = "widget_t_black_";
        } else {
        	prefix = "widget_t_";
        }

        int displayHour = hour;
        // In 12-hour mode, hours 13–23 lose 12, hour 0 becomes 12, and hour 12 stays 12. So 00:05
        // shows 12:05 AM and 15:40 shows 3:40 PM; in 24-hour mode the AM/PM label is removed from
        // the layout.
        if (!DateFormat.is24HourFormat(this.context)) {
            if(displayHour > 12 && displayHour < 24){
            	displayHour -= 12;
            }else if(displayHour == 0 || displayHour == 24){
            	displayHour = 12;
            }
        	rv.setViewVisibility(getViewId("widget_time_am_pm"), View.VISIBLE);
        	setTextAndColor(rv, getViewId("widget_time_am_pm"), amPm == Calendar.AM ? "AM" : "PM");
        } else {
        	rv.setViewVisibility(getViewId("widget_time_am_pm"), View.GONE);
        }

        // Hours below 10 hide the leading digit, so 9:30 shows a single hour digit.
        if (displayHour < 10) {
        	rv.setViewVisibility(getViewId("widget_time_hour1"), View.GONE);
        } else {
        	rv.setViewVisibility(getViewId("widget_time_hour1"), View.VISIBLE);
        	setImageByName(rv, getViewId("widget_time_hour1"), prefix + displayHour / 10);
        }
        
        setImageByName(rv, getViewId("widget_time_hour1"), prefix + displayHour / 10);
        setImageByName(rv, getViewId("widget_time_hour2"), prefix + displayHour % 10);
        // Minutes always use two digit images, so 7 minutes draws 0 and 7.
        setImageByName(rv, getViewId("widget_time_minute1"), prefix + minute / 10);
        setImageByName(rv, getViewId("widget_time_minute2"), prefix + minute % 10);
        setImageByName(rv, getViewId("widget_time_colon"), prefix + "colon");
        
        // time link
        String[] clockComponent = AppConfig.getInstance().getClockPkg();
        LogUtils.verbose("Widget_4x2", clockComponent[0] + clockComponent[1]);
        if (clockComponent[0] != null && clockComponent[1] != null) {
        	Intent clockIntent = new Intent();
        	clockIntent.setClassName(clockComponent[0], clockComponent[1]);
        	rv.setOnClickPendingIntent(getViewId("widget_time"), PendingIntent
    				.getActivity(this.context, 0, clockIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // Populate the weather info; without a current temperature the no-data views show
        if (weatherData != null && weatherData.hasData && weatherData.getCurTemp() != WeatherData.INVALID_TEMPERATURE) {
        	final WeatherData.Weather weather = weatherData.getWeather(weatherData.getTodayIndex());
        	rv.setViewVisibility(getViewId("current_temp"), View.VISIBLE);
        	rv.setViewVisibility(getViewId("current_temp_min"), View.VISIBLE);
        	rv.setViewVisibility(getViewId("current_temp_max"), View.VISIBLE);

            String tempPrefix;
            if (AppConfig.getWidgetStyle() == 0) {
            	tempPrefix = "widget_t_black_";
            } else {
            	tempPrefix = "widget_t_";
            }
        	int temp = weatherData.getCurTemp();
        	if (temp < 0) {
        		rv.setViewVisibility(getViewId("current_temp_minus"), View.VISIBLE);
        		temp = -temp;
        	} else {
        		rv.setViewVisibility(getViewId("current_temp_minus"), View.GONE);
        	}
        	
        	if (temp / 10 == 0) {
        		rv.setViewVisibility(getViewId("current_temp_tens"), View.GONE);
        	} else {
        		rv.setViewVisibility(getViewId("current_temp_tens"), View.VISIBLE);
            	setImageByName(rv, getViewId("current_temp_tens"), tempPrefix + temp / 10);
        	}
        	
        	setImageByName(rv, getViewId("current_temp_minus"), tempPrefix + "minus");
        	setImageByName(rv, getViewId("current_temp_unit"), tempPrefix + temp % 10);
        	setImageByName(rv, getViewId("current_temp_degree"), tempPrefix + "degree");
        	// The min and max readings also get styled degree images, while their numbers are set
        	// as plain text.
        	setImageByName(rv, getViewId("current_temp_min_degree"), tempPrefix + "degree");
        	setImageByName(rv, getViewId("current_temp_max_degree"), tempPrefix + "degree");
        	setTextAndColor(rv, getViewId("current_temp_min_value"), weather.getMinTemperature() + "");
        	setTextAndColor(rv, getViewId("current_temp_max_value"), weather.getMaxTemperature() + "");
        	setImageByName(rv, getViewId("widget_weather_icon"), "widget_ww_" + weather.getType());
        	rv.setViewVisibility(getViewId("update_state"), View.VISIBLE);
        	// The update-time text is derived from weatherData.updateDate by
        	// WeatherData.getWidgetUpdateString.
        	setTextAndColor(rv, getViewId("update_state"), WeatherData.getWidgetUpdateString(weatherData.updateDate));
        } else {
        	rv.setViewVisibility(getViewId("current_temp"), View.INVISIBLE);
        	rv.setViewVisibility(getViewId("current_temp_min"), View.INVISIBLE);
        	rv.setViewVisibility(getViewId("current_temp_max"), View.INVISIBLE);
        	rv.setViewVisibility(getViewId("update_state"), View.INVISIBLE);
        	setImageByName(rv, getViewId("widget_weather_icon"), "widget_ww_na");
        }
        
        // If the next festival is today (days == 0), its name is shown. Otherwise a lunar festival
        // on today's date wins, and failing that a countdown is built from festivalFormat with the
        // festival's name and days. With no next festival, the lunar text or an empty string is
        // shown, and the empty string clears any old text.
        FestivalInfo today = FestivalUtil.getNextFestival(this.context);
        Calendar cal = Calendar.getInstance();
    	int year = cal.get(Calendar.YEAR);
    	// Calendar.MONTH is 0-based, so +1 gives the 1–12 month passed to getLunarFestival.
    	int month = cal.get(Calendar.MONTH) + 1;
    	int dayOfMonth = cal.get(Calendar.DATE);
        String lunar = FestivalUtil.getLunarFestival(this.context, year, month, dayOfMonth);
        if (today != null) {
        	if (today.days == 0) {
        		setTextAndColor(rv, getViewId("current_festival"), today.name);
        	} else {
        		if (lunar != null) {
            		setTextAndColor(rv, getViewId("current_festival"), lunar);
            	} else {
            		String str = resources.getString(R.string.festivalFormat, today.name, today.days);
            		setTextAndColor(rv, getViewId("current_festival"), str);
            	}
        	}
        } else if (lunar != null){
        	setTextAndColor(rv, getViewId("current_festival"), lunar);
        } else {
        	setTextAndColor(rv, getViewId("current_festival"), "");
        }
        
        // When an AQI value exists, it replaces the wind text. The level name is looked up in the
        // aqiLevel array by getAQIDataLevel, and the raw index is shown on a level color. Without
        // AQI, the live wind text is used, or else today's wind description.
        if (weatherData != null &&
        		weatherData.hasData && weatherData.weathers != null) {
            if(weatherData.weathers.AQIData != null) {
                rv.setViewVisibility(getViewId("current_aqi"), View.VISIBLE);
                rv.setViewVisibility(getViewId("current_wind"), View.INVISIBLE);
            	setTextAndColor(rv, getViewId("current_aqi_level"), 
            			resources.getStringArray(R.array.aqiLevel)[weatherData.getAQIDataLevel()]);
                rv.setTextViewText(getViewId("current_aqi_index"), weatherData.weathers.AQIData);
                rv.setInt(getViewId("current_aqi_index"), "setBackgroundColor", weatherData.getAQIDataShortLevelColor());
            } else {
            	rv.setViewVisibility(getViewId("current_aqi"), View.INVISIBLE);
                rv.setViewVisibility(getViewId("current_wind"), View.VISIBLE);
                if (weatherData.weathers.winNow != null) {
                	setTextAndColor(rv, getViewId("current_wind"), weatherData.weathers.winNow);
                } else {
                	setTextAndColor(rv, getViewId("current_wind"), 
                		weatherData.getWeather(weatherData.getTodayIndex()).getWindDescription());
                }
            }
        } else {
        	rv.setViewVisibility(getViewId("current_aqi"), View.INVISIBLE);
        	rv.setViewVisibility(getViewId("current_wind"), View.INVISIBLE);
        }
        
        // This runs after the pane toggle near the top, so its own state-and-data check has the
        // final say on the forecast pane.
        populateForecast(rv);

        // Flower state 3 shows the mini petal image for the flower's kind, and state -1 hides it.
        // Any other state leaves the view as it already is.
        if (!AppConfig.isWidgetFlower()) {
        	rv.setViewVisibility(getViewId("widget_flower"), View.GONE);
        } else {
            Flower flower = GrowthSystem.getInstance().getFlower();
            LogUtils.verbose("Widget_4x2", "setFlower:flower.state=" + flower.state + ",flower.type=" + flower.kind);
            switch (flower.state) {
            case 3:
            	rv.setViewVisibility(getViewId("widget_flower"), View.VISIBLE);
            	String ff = "flower_petal_mini_" + flower.kind;
            	setImageByName(rv, getViewId("widget_flower"), ff);
            	break;
            case -1:
            	rv.setViewVisibility(getViewId("widget_flower"), View.GONE);
            	break;
            default:
            	break;
            }
        }

        // Uses the same alpha mapping as the 4x1 widget: 60 percent gives 153, with style-chosen
        // RGB and a translucent black default.
        int color = Color.parseColor("#33000000");
        if (AppConfig.getWidgetStyle() == 0){
        	color = Color.argb(AppConfig.getWidgetAlpha() * 255 / 100, 255, 255, 255);
        } else if (AppConfig.getWidgetStyle() == 1) {
        	color = Color.argb(AppConfig.getWidgetAlpha() * 255 / 100, 115, 202, 210);
        } else if (AppConfig.getWidgetStyle() == 2) {
        	color = Color.argb(AppConfig.getWidgetAlpha() * 255 / 100, 48, 48, 48);
        }
        rv.setInt(getViewId("widget_board"), "setBackgroundColor", color);

        // The underline and divider share one contrast color: black on style 0, white otherwise.
        if (AppConfig.getWidgetStyle() == 0){
        	rv.setInt(getViewId("widget_city_underline"), "setBackgroundColor", Color.BLACK);
        	rv.setInt(getViewId("widget_divider"), "setBackgroundColor", Color.BLACK);
        }else{
        	rv.setInt(getViewId("widget_city_underline"), "setBackgroundColor", Color.WHITE);
        	rv.setInt(getViewId("widget_divider"), "setBackgroundColor", Color.WHITE);
        }
        
        
        // The update control is handled only in the current-weather pane. In update state 0 it
        // shows the styled update button without checking the queue. In other update states, a
        // queued city shows a progress layout and otherwise the icon shows today's type or "na".
        if (AppConfig.getWidget4x2State() == 0) {
		    if (AppConfig.get2x1UpdateState() == 0) {
	            rv.setViewVisibility(getViewId("widget_weather_icon"), View.GONE);
	            rv.setViewVisibility(getViewId("widget_update_btn"), View.VISIBLE);
	            rv.removeAllViews(getViewId("widget_update_pb"));
	            
		        if (AppConfig.getWidgetStyle() == 0) {
		        	setImageByName(rv, getViewId("widget_update_btn"), "widget_update_black");
		        } else {
		        	setImageByName(rv, getViewId("widget_update_btn"), "widget_update_white");
		        }
	        	
		    } else {
		        if (weatherData != null && weatherData.hasData) {
		        	WeatherData.Weather weather = weatherData.getWeather(weatherData.getTodayIndex());
	
		        	if (WeatherUpdater.getInstance().isCurrentCityQueued()) {
	            		rv.setViewVisibility(getViewId("widget_update_btn"), View.GONE);  
	                	rv.setViewVisibility(getViewId("widget_weather_icon"), View.GONE);
	                	rv.removeAllViews(getViewId("widget_update_pb"));
	                	if (AppConfig.getWidgetStyle() == 0) {
	                    	rv.addView(getViewId("widget_update_pb"), 
	                    			createViewsForLayout(getLayoutId("widget_4x2_pbb")));
	                	} else {
	                    	rv.addView(getViewId("widget_update_pb"), 
	                    			createViewsForLayout(getLayoutId("widget_4x2_pbw")));
	                	}
		        	} else {        	
		            	rv.setViewVisibility(getViewId("widget_update_btn"), View.GONE);  
		            	rv.setViewVisibility(getViewId("widget_weather_icon"), View.VISIBLE);
		            	
		            	setImageByName(rv, getViewId("widget_weather_icon"), "widget_ww_" + weather.getType());
		            	rv.removeAllViews(getViewId("widget_update_pb"));
		        	}
		        	
		        } else {
		        	rv.setViewVisibility(getViewId("widget_weather_icon"), View.VISIBLE);  
		        	rv.setViewVisibility(getViewId("widget_update_btn"), View.GONE);
		        	
		        	setImageByName(rv, getViewId("widget_weather_icon"), "widget_ww_na");
		        	if (WeatherUpdater.getInstance().isCurrentCityQueued()) {
		        		rv.setViewVisibility(getViewId("widget_update_btn"), View.GONE);  
	                	rv.setViewVisibility(getViewId("widget_weather_icon"), View.GONE);
	                	rv.removeAllViews(getViewId("widget_update_pb"));
	                	if (AppConfig.getWidgetStyle() == 0) {
	                    	rv.addView(getViewId("widget_update_pb"), 
	                    			createViewsForLayout(getLayoutId("widget_4x2_pbb")));
	                	} else {
	                    	rv.addView(getViewId("widget_update_pb"), 
	                    			createViewsForLayout(getLayoutId("widget_4x2_pbw")));
	                	}
		        	} else {
		            	rv.setViewVisibility(getViewId("widget_update_btn"), View.GONE);  
		            	rv.setViewVisibility(getViewId("widget_weather_icon"), View.VISIBLE);
		            	rv.removeAllViews(getViewId("widget_update_pb"));
		        	}
		        	
		        }
		    }    
        }

        // Link actions
        Intent intent = new Intent(context, WelcomeActivity.class);
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extra
        // instead of keeping an older one.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);  
        intent.putExtra("enterAddWidget", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);      
        rv.setOnClickPendingIntent(getViewId("widget_board"), pendingIntent);

        
        // All three broadcasts share request code 0 and WidgetProvider4x2, so the distinct
        // CHANGE_CITY, CHANGE_STATE and UPDATE_WEATHER actions keep them separate PendingIntents.
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("CHANGE_CITY").setClass(context, WidgetProvider4x2.class), 0);
        rv.setOnClickPendingIntent(getViewId("widget_city"), pendingIntent);
        
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("CHANGE_STATE").setClass(context, WidgetProvider4x2.class), 0);
        rv.setOnClickPendingIntent(getViewId("widget_mark"), pendingIntent);
        
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("UPDATE_WEATHER").setClass(context, WidgetProvider4x2.class), 0);
        rv.setOnClickPendingIntent(getViewId("widget_update_icon"), pendingIntent);
        
        return rv;
    }

	@Override
	protected final void setLunarText(RemoteViews rv) {
		// The lunar date is recomputed from the current time on every build.
		setTextAndColor(rv, getViewId("widget_lunar"), LunarCalendar.formatLunarDate(context, Calendar.getInstance()));
	}
    
}
