/*
 * Builds the RemoteViews for the 4x2 home-screen widget, one object per widget id, obtained
 * through getInstance. createViews starts from the base RemoteWidget views, then fills in the
 * flower, date, weekday, lunar and city text, a digit-image clock with optional AM/PM, a festival
 * line, today's weather and the tap actions. Views are found by name through getViewId and images
 * by drawable name through setImageByName, so layout and resource names must match the strings
 * used here.
 */
package com.dravinex.zqWeatherHD.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import com.dravinex.zqUtil.festival.FestivalInfo;
import com.dravinex.zqUtil.festival.FestivalUtil;
import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.activity.WelcomeActivity;
import com.dravinex.zqWeatherHD.growUp.Flower;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import java.util.Calendar;

public final class Widget4x2Views extends RemoteWidget {
	private Widget4x2Views(Context context, int appWidgetId) {
		super(context, appWidgetId);
		this.layoutId = getLayoutId("widget_4x2_style");
	}

	/**
	 * Reuses the cached widget for this id when it is already a Widget4x2Views; otherwise builds a
	 * new one, first releasing a cached widget of another type, all while holding the shared
	 * instances lock.
	 */
	public static Widget4x2Views getInstance(Context context, int appWidgetId) {
		RemoteWidget instance;
		synchronized (instances) {
			instance = (RemoteWidget) instances.get(appWidgetId);
			if (instance == null) {
				instance = new Widget4x2Views(context, appWidgetId);
			} else if (!(instance instanceof Widget4x2Views)) {
				LogUtils.error("Widget_4x2", "getInstance ClassCastException");
				instance.release();

				instance = new Widget4x2Views(context, appWidgetId);
			}
		}

		return (Widget4x2Views) instance;
	}

	@Override
	public final RemoteViews createViews() {
		RemoteViews views = super.createViews();
		// A null result from the base class means nothing can be drawn, so it is returned at once
		// and no fields are populated.
		if (views == null) {
			return views;
		}

		LogUtils.verbose("Widget_4x2", "populateData");
		Context context = this.context;
		views.setViewVisibility(this.getViewId("info_1"), View.VISIBLE);
		views.setViewVisibility(this.getViewId("info_2"), View.VISIBLE);

		GrowthSystem gs = GrowthSystem.getInstance();
		Flower flower = gs.getFlower();
		LogUtils.verbose("Widget_4x2", "setFlower:flower.state=" + flower.state + ",flower.type=" + flower.kind);
		// Flower state picks the image: 3 shows the kind image plus the hint, -1 hides both, 0
		// shows the nursery image, and any other state shows the kind image without the hint.
		if (flower.state == 3) {
			views.setViewVisibility(this.getViewId("flower"), View.VISIBLE);
			views.setViewVisibility(this.getViewId("hint"), View.VISIBLE);
			this.setImageByName(views, this.getViewId("flower"), "widget_flower_style_" + flower.kind);
		} else if (flower.state == -1) {
			views.setViewVisibility(this.getViewId("flower"), View.GONE);
			views.setViewVisibility(this.getViewId("hint"), View.GONE);
		} else if (flower.state == 0) {
			views.setViewVisibility(this.getViewId("flower"), View.VISIBLE);
			views.setViewVisibility(this.getViewId("hint"), View.GONE);
			this.setImageByName(views, this.getViewId("flower"), "widget_flower_style_nursery");
		} else {
			views.setViewVisibility(this.getViewId("flower"), View.VISIBLE);
			views.setViewVisibility(this.getViewId("hint"), View.GONE);
			this.setImageByName(views, this.getViewId("flower"), "widget_flower_style_" + flower.kind);
		}

		Time now = new Time();
		now.setToNow();
		// Time.month is zero-based, so month 2, day 7 is shown as 3/7.
		this.setTextAndColor(views, this.getViewId("widget_date"), String.format("%d/%d", now.month + 1, now.monthDay));

		this.setWeekday(views);
		this.setLunarText(views);
		this.setCityText(views);

		// update clock
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// In 12-hour mode hours 13 to 23 drop by 12 and 0 becomes 12, so 00:45 shows 12:45 AM and
		// 15:05 shows 3:05 PM, while hour 12 stays 12.
		if (!DateFormat.is24HourFormat(this.context)) {
			if (hour > 12 && hour < 24) {
				hour -= 12;
			} else if (hour == 0 || hour == 24) {
				hour = 12;
			}

			// set AM/PM text
			views.setViewVisibility(this.getViewId("t_amOrPm"), View.VISIBLE);
			this.setTextAndColor(views, this.getViewId("t_amOrPm"), calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
		} else {
			views.setViewVisibility(this.getViewId("t_amOrPm"), View.INVISIBLE);
		}

		// Each clock digit is its own drawable: hour 9 and minute 5 load style_0 and style_9 for
		// the hour, then style_0 and style_5 for the minute.
		this.setImageByName(views, this.getViewId("t_hour1"), "widget_t_style_" + hour / 10);
		this.setImageByName(views, this.getViewId("t_hour2"), "widget_t_style_" + hour % 10);
		this.setImageByName(views, this.getViewId("t_minute1"), "widget_t_style_" + minute / 10);
		this.setImageByName(views, this.getViewId("t_minute2"), "widget_t_style_" + minute % 10);

		// clock app opened when the time is tapped
		String[] clock = AppConfig.getInstance().getClockPkg();
		LogUtils.verbose("Widget_4x2", clock[0] + clock[1]);
		// A click intent is attached only when both the package and class of the configured clock
		// are present and not the literal "default".
		if (clock[0] != null && !"default".equals(clock[0]) && clock[1] != null && !"default".equals(clock[1])) {
			Intent intent = new Intent();
			intent.setClassName(clock[0], clock[1]);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(this.getViewId("time"), pendingIntent);
		}

		FestivalInfo fi = FestivalUtil.getNextFestival(context);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String festival = FestivalUtil.getLunarFestival(context, year, month, day);
		// A festival falling today wins, shown in orange with its name; otherwise today's lunar
		// festival is shown, and failing that a white countdown from the next festival's name and
		// day count. With no upcoming festival the line shows the lunar festival or is cleared.
		if (fi != null) {
			if (fi.days == 0) {
				views.setTextColor(this.getViewId("widget_festival"), Color.rgb(239, 108, 12));
				this.setTextAndColor(views, this.getViewId("widget_festival"), fi.name);
			} else {
				if (festival != null) {
					this.setTextAndColor(views, this.getViewId("widget_festival"), festival);
				} else {
					views.setTextColor(this.getViewId("widget_festival"), Color.rgb(255, 255, 255));
					this.setTextAndColor(views, this.getViewId("widget_festival"), resources.getString(R.string.festival_countdown, fi.name, fi.days));
				}
			}

		} else {
			if (festival != null) {
				this.setTextAndColor(views, this.getViewId("widget_festival"), festival);
			} else {
				this.setTextAndColor(views, this.getViewId("widget_festival"), "");
			}
		}

		// Without data, temperature and text views are made invisible rather than gone, so the
		// layout keeps its space, and a not-available icon is shown.
		if (weatherData == null || !weatherData.hasData) {
			views.setViewVisibility(this.getViewId("temperature"), View.INVISIBLE);
			views.setViewVisibility(this.getViewId("temperature_range"), View.INVISIBLE);
			views.setViewVisibility(this.getViewId("weather_text"), View.INVISIBLE);
			this.setImageByName(views, this.getViewId("weather_icon"), "widget_w_na");
		} else {
			WeatherData.Weather weather = weatherData.getWeather(weatherData.getTodayIndex());

			views.setViewVisibility(this.getViewId("temperature"), View.VISIBLE);
			views.setViewVisibility(this.getViewId("temperature_range"), View.VISIBLE);
			views.setViewVisibility(this.getViewId("weather_text"), View.VISIBLE);

			this.setImageByName(views, this.getViewId("weather_icon"), "widget_w_" + weather.getType());
			this.setTextAndColor(views, this.getViewId("weather_text"), weather.describe);
			// Current temperature comes from weathers.tempNow, while the range uses today's
			// forecast entry, giving text such as 12°/20°.
			this.setTextAndColor(views, this.getViewId("temperature"), weatherData.weathers.tempNow + "\u00B0");
			this.setTextAndColor(views, this.getViewId("temperature_range"), weather.getMinTemperature() + "\u00B0/" + weather.getMaxTemperature() + "\u00B0");
		}

		// Tapping anywhere on the widget opens WelcomeActivity as a launcher entry with
		// enterAddWidget set to true, in a new or reset task.
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("enterAddWidget", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(this.getViewId("widget_4x2"), pendingIntent);

		return views;
	}

	@Override
	public final void setTextAndColor(RemoteViews views, int viewId, String text) {
		if (views != null) {
			views.setTextViewText(viewId, text);
		}
	}

	@Override
	protected final void setCityText(RemoteViews views) {
		if (weatherData != null) {
			if (weatherData.relCity != null) {
				this.setTextAndColor(views, this.getViewId("widget_city"), weatherData.getRelCity());
			} else {
				this.setTextAndColor(views, this.getViewId("widget_city"), weatherData.city);
			}
		} else {
			this.setTextAndColor(views, this.getViewId("widget_city"), "");
		}
	}
}
