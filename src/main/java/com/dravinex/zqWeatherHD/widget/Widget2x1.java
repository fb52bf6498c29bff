/*
 * Fills the 2x1 widget layout with a city label, a background tinted by style and opacity, the
 * current temperature drawn from per-digit images, a weather icon or text, an update button or
 * progress spinner, and click actions. Instances are cached per widget id in the base class's
 * shared map. Each refresh rebuilds the whole RemoteViews from the weatherData snapshot taken just
 * before createViews runs. Which of the icon, button and spinner shows depends on the 2x1 update
 * state, whether data exists, and whether the current city is queued for an update.
 */
package com.dravinex.zqWeatherHD.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.activity.WelcomeActivity;

public final class Widget2x1 extends RemoteWidget {

	private Widget2x1(Context context, int widgetId) {
		super(context, widgetId);
		layoutId = getLayoutId("widget_2x1");
	}

	/**
	 * Returns the cached object for this id or creates one; if a different widget subclass holds
	 * the id, that object is released and replaced, so the cast below cannot fail.
	 */
	public static Widget2x1 getInstance(Context context, int widgetId) {
		synchronized (instances) {
			RemoteWidget instance = (RemoteWidget) instances.get(widgetId);
			if (instance == null) {
				instance = new Widget2x1(context, widgetId);
			} else if (!(instance instanceof Widget2x1)) {
				LogUtils.error("Widget2x1", "getInstance ClassCastException");
				instance.release();
				instance = new Widget2x1(context, widgetId);
			}

			return (Widget2x1) instance;
		}
	}

	@Override
	public final RemoteViews createViews() {
		// Null when the layout could not be resolved; then nothing is filled and null goes back to
		// refresh.
		RemoteViews views = super.createViews();
		final Context context;
        if (views != null) {
            LogUtils.verbose("Widget2x1", "populateData");
			context = this.context;
			setCityText(views);

			// Opacity is a percentage scaled by integer maths, so a setting of 60 gives 255 * 60 /
			// 100 = 153. An unknown style keeps this translucent black default.
			int boardIntColor = Color.parseColor("#33000000");
			if (AppConfig.getWidgetStyle() == 0) {
				boardIntColor = Color.argb(255 * AppConfig.getWidgetAlpha() / 100, 255, 255, 255);
			} else if (AppConfig.getWidgetStyle() == 1) {
				boardIntColor = Color.argb(255 * AppConfig.getWidgetAlpha() / 100, 115, 202, 210);
			} else if (AppConfig.getWidgetStyle() == 2) {
				boardIntColor = Color.argb(255 * AppConfig.getWidgetAlpha() / 100, 48, 48, 48);
			}
			views.setInt(getViewId("widget_board"), "setBackgroundColor", boardIntColor);
			// Without a current temperature the no-data views show.
			if (weatherData != null && weatherData.hasData && weatherData.getCurTemp() != WeatherData.INVALID_TEMPERATURE) {
				WeatherData.Weather weather = weatherData.getWeather(weatherData.getTodayIndex());
				views.setViewVisibility(getViewId("current_temp"), View.VISIBLE);
                views.setViewVisibility(getViewId("widget_weather_text"), View.VISIBLE);
                views.setViewVisibility(getViewId("widget_weather_icon"), View.VISIBLE);
				// The prefix picks the digit drawables by name: black images for style 0, the
				// default set otherwise.
				String prefix = "widget_t_";
				if (AppConfig.getWidgetStyle() == 0) {
					prefix = "widget_t_black_";
				}
				// Temperature is drawn as images. For -17 the minus shows, t becomes 17, the tens
				// image is widget_t_1 and the unit image is widget_t_7. For 5 the tens image is
				// hidden and only widget_t_5 shows.
				int t = weatherData.getCurTemp();
				if (t < 0) {
                    views.setViewVisibility(getViewId("widget_t_minus"), View.VISIBLE);
					t = -t;
				} else {
                    views.setViewVisibility(getViewId("widget_t_minus"), View.GONE);
				}

				if (t / 10 == 0) {
                    views.setViewVisibility(getViewId("widget_t_tens"), View.GONE);
				} else {
                    views.setViewVisibility(getViewId("widget_t_tens"), View.VISIBLE);
					setImageByName(views, getViewId("widget_t_tens"), prefix + t / 10);
				}
				setImageByName(views, getViewId("widget_t_minus"), prefix + "minus");
				setImageByName(views, getViewId("widget_t_unit"), prefix + t % 10);
				setImageByName(views, getViewId("widget_t_degree"), prefix + "degree");

                // Both the short text and the icon come from today's forecast entry; the icon
                // drawable name is widget_w_ plus the weather type.
                setTextAndColor(views, getViewId("widget_weather_text"), weather.getShortDescription());
                setImageByName(views, getViewId("widget_weather_icon"), "widget_w_" + weather.getType());
            } else {
                // With no usable temperature, the digit group keeps its space but is hidden, the
                // text is removed, and the icon shows the n/a image.
                views.setViewVisibility(getViewId("widget_weather_text"), View.GONE);
                views.setViewVisibility(getViewId("current_temp"), View.INVISIBLE);
                setImageByName(views, getViewId("widget_weather_icon"), "widget_w_na");
			}
			// Update state 0 puts the manual update button in the icon's place, in a colour that
			// matches the style. When data exists and the current city is queued, a progress
			// spinner replaces the button.
			if (AppConfig.get2x1UpdateState() == 0) {
                views.setViewVisibility(getViewId("widget_weather_icon"), View.GONE);
                views.setViewVisibility(getViewId("widget_update_btn"), View.VISIBLE);
                // Each branch empties the widget_update_pb container before deciding whether to
                // add a spinner, so one build adds at most one spinner.
                views.removeAllViews(getViewId("widget_update_pb"));
				if (AppConfig.getWidgetStyle() == 0) {
                    setImageByName(views, getViewId("widget_update_btn"), "widget_update_black");
				} else {
                    setImageByName(views, getViewId("widget_update_btn"), "widget_update_white");
				}
				if (weatherData != null && weatherData.hasData && WeatherUpdater.getInstance().isCurrentCityQueued()) {
                    views.setViewVisibility(getViewId("widget_update_btn"), View.GONE);
                    views.setViewVisibility(getViewId("widget_weather_icon"), View.GONE);
                    views.removeAllViews(getViewId("widget_update_pb"));
					if (AppConfig.getWidgetStyle() == 0) {
                        // The spinner is a separate small layout nested into the container: the
                        // pbb variant for style 0 and the pbw variant otherwise.
                        views.addView(getViewId("widget_update_pb"), createViewsForLayout(getLayoutId("widget_4x2_pbb")));
					} else {
                        views.addView(getViewId("widget_update_pb"), createViewsForLayout(getLayoutId("widget_4x2_pbw")));
					}
				}
			} else if (weatherData != null && weatherData.hasData) {
				WeatherData.Weather weather = weatherData.getWeather(weatherData.getTodayIndex());
				if (WeatherUpdater.getInstance().isCurrentCityQueued()) {
                    views.setViewVisibility(getViewId("widget_update_btn"), View.GONE);
                    views.setViewVisibility(getViewId("widget_weather_icon"), View.GONE);
                    views.removeAllViews(getViewId("widget_update_pb"));
					if (AppConfig.getWidgetStyle() == 0) {
                        views.addView(getViewId("widget_update_pb"), createViewsForLayout(getLayoutId("widget_4x2_pbb")));
					} else {
                        views.addView(getViewId("widget_update_pb"), createViewsForLayout(getLayoutId("widget_4x2_pbw")));
					}
				} else {
                    views.setViewVisibility(getViewId("widget_update_btn"), View.GONE);
                    views.setViewVisibility(getViewId("widget_weather_icon"), View.VISIBLE);
                    views.removeAllViews(getViewId("widget_update_pb"));
                    setImageByName(views, getViewId("widget_weather_icon"), "widget_w_" + weather.getType());
				}
			} else {
                views.setViewVisibility(getViewId("widget_weather_icon"), View.VISIBLE);
                views.setViewVisibility(getViewId("widget_update_btn"), View.GONE);
                views.removeAllViews(getViewId("widget_update_pb"));
                setImageByName(views, getViewId("widget_weather_icon"), "widget_w_na");
				if (WeatherUpdater.getInstance().isCurrentCityQueued()) {
                    views.setViewVisibility(getViewId("widget_update_btn"), View.GONE);
                    views.setViewVisibility(getViewId("widget_weather_icon"), View.GONE);
                    views.removeAllViews(getViewId("widget_update_pb"));
					if (AppConfig.getWidgetStyle() == 0) {
                        views.addView(getViewId("widget_update_pb"), createViewsForLayout(getLayoutId("widget_4x2_pbb")));
					} else {
                        views.addView(getViewId("widget_update_pb"), createViewsForLayout(getLayoutId("widget_4x2_pbw")));
					}
				} else {
                    views.setViewVisibility(getViewId("widget_update_btn"), View.GONE);
                    views.setViewVisibility(getViewId("widget_weather_icon"), View.VISIBLE);
                    views.removeAllViews(getViewId("widget_update_pb"));
				}
			}

			// Tapping the board opens the welcome screen with enterAddWidget set.
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
			// request code.
			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("enterAddWidget", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(getViewId("widget_board"), mainPendingIntent);

			// City and update taps are sent as explicit broadcasts to WidgetProvider2x1, whose
			// onReceive matches these action strings.
			Intent changeCityIntent = new Intent("CHANGE_CITY_2x1");
			changeCityIntent.setClass(context, WidgetProvider2x1.class);
            PendingIntent cityBtnPendingIntent = PendingIntent.getBroadcast(context, 0, changeCityIntent, 0);
            views.setOnClickPendingIntent(getViewId("widget_city"), cityBtnPendingIntent);

			Intent updateIntent = new Intent("UPDATE_WEATHER_2x1");
			updateIntent.setClass(context, WidgetProvider2x1.class);
            PendingIntent updateBtnPendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, 0);
            // The update broadcast is bound to the widget_update_icon view, not to
            // widget_update_btn.
            views.setOnClickPendingIntent(getViewId("widget_update_icon"),
					updateBtnPendingIntent);
		}
		return views;
	}
}
