/*
 * Builds the RemoteViews for a 4x1 home-screen widget. It shows a padded date line, city and lunar
 * text, the current temperature drawn as digit images, a weather icon, a background tinted by the
 * configured style and alpha, and an update button or progress bar. getInstance looks up the
 * object for a widget id in the shared instances map under its lock. It builds a new Widget4x1
 * when none is found, or when the stored one is another subclass, which it releases first.
 * createViews starts from the base class's views, fills each area from weatherData and AppConfig,
 * then attaches click intents that open the app or broadcast to WidgetProvider4x1.
 */
package com.dravinex.zqWeatherHD.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import com.dravinex.zqUtil.share.LunarCalendar;
import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.activity.WelcomeActivity;

import java.util.Calendar;

/**
 * a RemoteViews class for 4x1 widget
 */
public final class Widget4x1 extends RemoteWidget {

	/**
	 * Private, so objects come only through getInstance; the layout is looked up by its resource
	 * name and kept in the inherited layoutId.
	 */
	private Widget4x1(Context context, int appWidgetId) {
		super(context, appWidgetId);
		layoutId = getLayoutId("widget_4x1");
	}
	
	/**
	 * Holds the instances lock for the whole lookup and construction, so two callers for the same
	 * id do not race between the check and the cast.
	 */
	public static Widget4x1 getInstance(Context context, int appWidgetId) {
		synchronized (instances) {
			RemoteWidget instance = (RemoteWidget) instances.get(appWidgetId);

			if (instance == null) {
				instance = new Widget4x1(context, appWidgetId);
			} else if (!(instance instanceof Widget4x1)) {
				// A different RemoteWidget subclass stored under this id is logged, released and
				// replaced, so the cast on the return line cannot fail.
				LogUtils.error("Widget4x1", "getInstance ClassCastException");
				instance.release();
				instance = new Widget4x1(context, appWidgetId);
			}

			return (Widget4x1) instance;
		}
	}
	
    @Override
    public final RemoteViews createViews() {
    	// The base class supplies the starting views; a null result means nothing can be drawn and
    	// is passed straight back to the caller.
    	final RemoteViews rv = super.createViews();
    	if (rv == null) return null;
    	
        LogUtils.verbose("Widget4x1", "populateData");
        
        final Context context = this.context;

        // Populate the time
        rv.setViewVisibility(getViewId("widget_time_info"), View.VISIBLE);
        final Time now = new Time();
        now.setToNow();
        // weekday
        String weekday = resources.getStringArray(R.array.widgetWeeks)[now.weekDay];

        // date
        String month = String.valueOf(now.month + 1);
        String day = String.valueOf(now.monthDay);
        
        // Time.month is 0-based, hence the +1. A tens digit of zero means a one-digit value, which
        // gets a leading zero: March 7 gives month 3 and day 7, so the text ends in "03/07".
        final int monthTens = (now.month + 1) / 10;
        final int dayTens = (now.monthDay) / 10;
        if (monthTens == 0){
        	month = "0" + month;
        }
        if (dayTens == 0){
        	day = "0" + day;
        }   	
        String dateStr = String.format("%s %s/%s", weekday, month, day);         
        setTextAndColor(rv, getViewId("widget_date"), dateStr);
        setCityText(rv);      
        
        // Populate the weather info; without a current temperature the no-data views show
        if (weatherData != null && weatherData.hasData && weatherData.getCurTemp() != WeatherData.INVALID_TEMPERATURE) {
        	// Today's entry supplies the description and icon; the current temperature itself
        	// comes from getCurTemp.
        	WeatherData.Weather weather = weatherData.getWeather(weatherData.getTodayIndex());
        	rv.setViewVisibility(getViewId("current_temp"), View.VISIBLE);
        	rv.setViewVisibility(getViewId("widget_weather_text"), View.VISIBLE);
        	
        	// The minimum text width is in dp: 23 for a negative reading or 8 otherwise, plus 20
        	// for one digit or 40 for two. So -5 gives 23+20=43 and 25 gives 8+40=48.
        	final int tempNow = weatherData.getCurTemp();
        	// leave room for the minus sign and the number of digits of the temperature
        	int width = tempNow < 0 ? 23 : 8;
        	width += (Math.abs(tempNow) < 10) ? 20 : 40;
        	// The compound assignment multiplies as float and truncates back to int, e.g. 43 dp at
        	// density 1.5 gives 64.5, stored as 64 pixels.
        	width *= App.getDisplayMetrics().density;
        	
        	rv.setInt(getViewId("widget_weather_text"), "setMinWidth", width);
        	setTextAndColor(rv, getViewId("widget_weather_text"), weather.getShortDescription());
        	
        	setImageByName(rv, getViewId("widget_weather_icon"), "widget_w_" + weather.getType());

        	// Populate the temperature
            String prefix;
            // Style 0 uses the black digit images; every other style uses the default set.
            if (AppConfig.getWidgetStyle() == 0) {
            	prefix = "widget_t_black_";
            } else {
            	prefix = "widget_t_";
            }
        	int temp = tempNow;
        	// The sign is shown by its own view, so only the magnitude feeds the digit images
        	// below.
        	if (temp < 0) {
        		rv.setViewVisibility(getViewId("current_temp_minus"), View.VISIBLE);
        		temp = -temp;
        	} else {
        		rv.setViewVisibility(getViewId("current_temp_minus"), View.GONE);
        	}

        	// Values 0–9 hide the tens view: -7 draws minus and 7, while 23 draws 2 and 3.
        	if (temp / 10 == 0) {
        		rv.setViewVisibility(getViewId("current_temp_tens"), View.GONE);
        	} else {
        		rv.setViewVisibility(getViewId("current_temp_tens"), View.VISIBLE);
            	setImageByName(rv, getViewId("current_temp_tens"), prefix + temp / 10);
        	}
        	
        	// The minus image is assigned even when its view is hidden, so it always matches the
        	// current style.
        	setImageByName(rv, getViewId("current_temp_minus"), prefix + "minus");
        	setImageByName(rv, getViewId("current_temp_unit"), prefix + temp % 10);
        	setImageByName(rv, getViewId("current_temp_degree"), prefix + "degree");
        	
        } else {
        	// INVISIBLE rather than GONE keeps the space of the temperature views, so the rest of
        	// the row does not shift when data is missing.
        	rv.setViewVisibility(getViewId("current_temp"), View.INVISIBLE);
        	rv.setViewVisibility(getViewId("widget_weather_text"), View.INVISIBLE);
        	
        	setImageByName(rv, getViewId("widget_weather_icon"), "widget_w_na");
        }

        setLunarText(rv);

        // Populate the background
        int color = Color.parseColor("#33000000");
        // The alpha percentage is mapped to 0–255 with integer math, so 60 gives 60*255/100 = 153.
        // Styles 0, 1 and 2 pick white, a blue-green and dark gray; any other style keeps the
        // translucent black default.
        if (AppConfig.getWidgetStyle() == 0){
        	color = Color.argb(AppConfig.getWidgetAlpha() * 255 / 100, 255, 255, 255);
        }else if(AppConfig.getWidgetStyle() == 1){
        	color = Color.argb(AppConfig.getWidgetAlpha() * 255 / 100, 115, 202, 210);
        }else if(AppConfig.getWidgetStyle() == 2){
        	color = Color.argb(AppConfig.getWidgetAlpha() * 255 / 100, 48, 48, 48);
        }
        rv.setInt(getViewId("widget_board"), "setBackgroundColor", color);

        // A black underline is used on the white style and a white one on the others, so it
        // contrasts with the background.
        if (AppConfig.getWidgetStyle() == 0){
        	rv.setInt(getViewId("widget_city_underline"), "setBackgroundColor", Color.BLACK);
        }else{
        	rv.setInt(getViewId("widget_city_underline"), "setBackgroundColor", Color.WHITE);
        }
        
        // In update state 0 the update button takes the icon's place. When data exists and the
        // current city is queued for an update, the button is swapped for a progress layout
        // instead. removeAllViews runs before each addView so repeated rebuilds never stack
        // progress bars.
        if (AppConfig.get2x1UpdateState() == 0) {
            rv.setViewVisibility(getViewId("widget_weather_icon"), View.GONE);
            rv.setViewVisibility(getViewId("widget_update_btn"), View.VISIBLE);
            rv.removeAllViews(getViewId("widget_update_pb"));
            
	        if (AppConfig.getWidgetStyle() == 0) {
	        	setImageByName(rv, getViewId("widget_update_btn"), "widget_update_black");
	        } else {
	        	setImageByName(rv, getViewId("widget_update_btn"), "widget_update_white");
	        }
        	if (weatherData != null && weatherData.hasData && WeatherUpdater.getInstance().isCurrentCityQueued()) {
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
        	}
        	
        } else {
	        // In any other update state, a queued city shows the progress layout in place of the
	        // icon. Otherwise the icon shows today's type when data exists, or the "na" image when
	        // it does not; the button stays hidden in every case.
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
	            	
	            	setImageByName(rv, getViewId("widget_weather_icon"), "widget_w_" + weather.getType());
	            	rv.removeAllViews(getViewId("widget_update_pb"));
	        	}
	        	
	        } else {
	        	rv.setViewVisibility(getViewId("widget_weather_icon"), View.VISIBLE);  
	        	rv.setViewVisibility(getViewId("widget_update_btn"), View.GONE);
	        	
	        	setImageByName(rv, getViewId("widget_weather_icon"), "widget_w_na");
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
        

        // Link actions
        Intent intent = new Intent(context, WelcomeActivity.class);
        // FLAG_UPDATE_CURRENT lets a matching existing PendingIntent take this intent's extras
        // instead of keeping stale ones.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("enterAddWidget", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);     
        rv.setOnClickPendingIntent(getViewId("widget_board"), pendingIntent);

        
        // Both broadcasts use request code 0 and the same receiver, so their different action
        // strings are what keep the two PendingIntents distinct.
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("CHANGE_CITY_4x1").setClass(context, WidgetProvider4x1.class), 0);
        rv.setOnClickPendingIntent(getViewId("widget_city"), pendingIntent);
        
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("UPDATE_WEATHER_4x1").setClass(context, WidgetProvider4x1.class), 0);
        rv.setOnClickPendingIntent(getViewId("widget_update_icon"), pendingIntent);
        
        return rv;
    }  

	@Override
	protected final void setLunarText(RemoteViews rv) {
        // The lunar date is recomputed from the current time on every build.
        setTextAndColor(rv, getViewId("widget_lunar"), LunarCalendar.formatLunarDate(context, Calendar.getInstance()));
	}
}
