/*
 * Builds and pushes RemoteViews for home-screen weather widgets of several sizes. Each instance is
 * tied to one app widget id. It registers itself in a shared static map when constructed and
 * leaves it on release, so the per-size getInstance factories can reuse it. refresh reads the
 * current weather data from AppConfig, has the subclass's createViews fill a layout, and hands the
 * result to AppWidgetManager. The static refresh methods walk every placed widget of each
 * provider, and helpers resolve resources by name and colour text by the configured widget style.
 */
package com.dravinex.zqWeatherHD.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.LunarCalendar;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;

import java.util.Calendar;

public class RemoteWidget {
	// Live widget instances keyed by app widget id
	protected static SparseArray instances = new SparseArray();
	protected AppWidgetManager appWidgetManager;
	protected int widgetId;
	protected Context context;
	/**
	 * Snapshot taken at the start of each refresh and read by createViews overrides; it is null
	 * before the first refresh and whenever AppConfig has no current data.
	 */
	protected WeatherData weatherData;
	protected int layoutId; // set by each subclass
	protected Resources resources;
	protected String packageName;
	protected int retryCount = 0;

	/**
	 * Registers this object under its id, replacing any earlier entry for that id; the subclass
	 * constructor must then set layoutId before createViews runs.
	 */
	public RemoteWidget(Context context, int appWidgetId) {
		widgetId = appWidgetId;
		appWidgetManager = AppWidgetManager.getInstance(context);
		this.context = context;
		this.resources = context.getResources();
		this.packageName = context.getPackageName();
		synchronized (RemoteWidget.class) {
			instances.put(widgetId, this);
		}
	}

	/**
	 * Resolves a resource by name at runtime and returns 0 when the package has no such resource.
	 */
	private int getResourceId(String name, String defType) {
		return resources.getIdentifier(name, defType, packageName);
	}

	/**
	 * Refreshes every placed widget of all four providers, handling the garden-style 4x2 ones
	 * inline after the standard 4x2 ones.
	 */
	public static void refreshAllWidgets() {
		refresh4x2Widgets();
		AppWidgetManager mgr = AppWidgetManager.getInstance(App.getContext());
		for (int appWidgetId : mgr.getAppWidgetIds(new ComponentName(App.getContext(), WidgetProvider4x2_Style.class))) {
			Widget4x2Views.getInstance(App.getContext(), appWidgetId).refresh();
		}
		refresh4x1Widgets();
		refresh2x1Widgets();
	}

	public static void refresh4x2Widgets() {
		AppWidgetManager mgr = AppWidgetManager.getInstance(App.getContext());
		for (int appWidgetId : mgr.getAppWidgetIds(new ComponentName(App.getContext(), WidgetProvider4x2.class))) {
			Widget4x2.getInstance(App.getContext(), appWidgetId).refresh();
		}
	}

	private static void refresh4x1Widgets() {
		AppWidgetManager mgr = AppWidgetManager.getInstance(App.getContext());
		for (int appWidgetId : mgr.getAppWidgetIds(new ComponentName(App.getContext(), WidgetProvider4x1.class))) {
			Widget4x1.getInstance(App.getContext(), appWidgetId).refresh();
		}
	}

	private static void refresh2x1Widgets() {
		AppWidgetManager mgr = AppWidgetManager.getInstance(App.getContext());
		for (int appWidgetId : mgr.getAppWidgetIds(new ComponentName(App.getContext(), WidgetProvider2x1.class))) {
			Widget2x1.getInstance(App.getContext(), appWidgetId).refresh();
		}
	}

	public final int getLayoutId(String resourceName) {
		return getResourceId(resourceName, "layout");
	}

	/**
	 * Returns null and only logs while layoutId is 0, so overrides must check for null before
	 * filling views.
	 */
	public RemoteViews createViews() {
		RemoteViews views = null;
		if (layoutId == 0) {
			LogUtils.verbose("Widget", "Widget layout id not set.");
		} else {
			views = new RemoteViews(packageName, layoutId);
		}
		return views;
	}

	public final RemoteViews createViewsForLayout(int layoutId) {
		return new RemoteViews(packageName, layoutId);
	}

	/**
	 * Time.weekDay counts from 0 for Sunday, so the zq_weekday array must list days starting with
	 * Sunday.
	 */
	protected final void setWeekday(RemoteViews views) {
		Time now = new Time();
        now.setToNow();
        views.setViewVisibility(getViewId("widget_week"), View.VISIBLE);
        setTextAndColor(views, getViewId("widget_week"),
                getResources().getStringArray(R.array.zq_weekday)[now.weekDay]);
	}

	public final void setImageByName(RemoteViews views, int viewId, String resourceName) {
		if (views != null)
			views.setImageViewResource(viewId, getResourceId(resourceName, "drawable"));
	}

	public final int getViewId(String resourceName) {
		return getResourceId(resourceName, "id");
	}

	/**
	 * Views are built before the id check, so createViews runs even for id 0; in that case only
	 * the push is skipped, and a null result is logged instead of sent.
	 */
	public final void refresh() {
		weatherData = AppConfig.getInstance().getCurrentWeatherData();

		RemoteViews views = createViews();
        LogUtils.verbose("Widget", "Update widget view: " + widgetId);
		if (widgetId == 0)
			return;
		if (views != null) {
			appWidgetManager.updateAppWidget(widgetId, views);
		} else {
            LogUtils.error("Widget", "RemoteViews is null.");
		}
	}

	protected void setLunarText(RemoteViews views) {
		setTextAndColor(views, getViewId("lunar_text"),
				LunarCalendar.formatLunarDate(context, Calendar.getInstance()));
	}

    /**
     * Style 0 gets dark grey text and styles 1 and 2 get white; any other style keeps the layout's
     * own colour. Null views make this a no-op.
     */
    public void setTextAndColor(RemoteViews views, int viewId, String text) {
        if (views == null) {
            return;
        }
        views.setTextViewText(viewId, text);
        switch (AppConfig.getWidgetStyle()) {
			case 0:
				views.setTextColor(viewId, Color.parseColor("#282828"));
				break;
			case 1:
				views.setTextColor(viewId, Color.WHITE);
				break;
			case 2:
				views.setTextColor(viewId, Color.WHITE);
				break;
			default:
				break;
        }
	}

	public final void release() {
		synchronized (RemoteWidget.class) {
			instances.remove(widgetId);
		}
	}

	/**
	 * Prefers relCity when it is set, else city; with no weather data the label keeps its space in
	 * the layout but is hidden and cleared.
	 */
	protected void setCityText(RemoteViews views) {
		if (weatherData != null) {
			views.setViewVisibility(getViewId("widget_city"), View.VISIBLE);
			if (weatherData.relCity != null) {
				setTextAndColor(views, getViewId("widget_city"), weatherData.getRelCity());
			} else {
				setTextAndColor(views, getViewId("widget_city"), weatherData.city);
			}
		} else {
			views.setViewVisibility(getViewId("widget_city"), View.INVISIBLE);
			setTextAndColor(views, getViewId("widget_city"), "");
		}
	}

	public final Resources getResources() {
		return resources;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " 0x" + Integer.toHexString(widgetId) + " layout: 0x" + Integer.toHexString(layoutId);
	}

}
