/*
 * Handles the 4x1 widget's broadcasts. System updates and deletions go to Widget4x1 instances by
 * id. CHANGE_CITY_4x1 moves to the next saved city and redraws every 4x1 widget.
 * UPDATE_WEATHER_4x1 starts a weather update, first showing a toast when no network is available.
 */
package com.dravinex.zqWeatherHD.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.activity.WelcomeActivity;

public class WidgetProvider4x1 extends WidgetProvider {
	private final static String TAG = "WidgetProvider4x1";

    public WidgetProvider4x1() {
    }

    @Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		com.umeng.a.a.a(context, "zq00006", "4x1");
        for (int appWidgetId : appWidgetIds) {
            LogUtils.verbose(TAG, "Widget deleted: " + appWidgetId);
            // getInstance may build an object just so it can be released, when the id was not
            // cached.
            Widget4x1.getInstance(context, appWidgetId).release();
        }
	}

    @Override
    public final void updateWidget(Context context, int widgetId) {
		LogUtils.info(TAG, "update");
		Widget4x1.getInstance(context, widgetId).refresh();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Standard widget broadcasts are dispatched by the base class before the 4x1 actions are
		// matched.
		super.onReceive(context, intent);
        LogUtils.verbose(TAG, "onReceive:" + intent.getAction());
        if (intent.getAction().equals("CHANGE_CITY_4x1")) {
            int cityNum = AppConfig.getInstance().cityList.size();
			// An empty city list opens the welcome screen rather than cycling.
			if (cityNum == 0) {
				Intent openMainIntent = new Intent(context, WelcomeActivity.class);
				openMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                openMainIntent.putExtra("enterAddWidget", true);
				openMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(openMainIntent);
				return;
			}
            // The index wraps around: with 4 cities at index 3, (3 + 1) % 4 gives 0.
            int cityIndex = (AppConfig.getInstance().getCurrentCityIndex() + 1) % cityNum;
            AppConfig.getInstance().setCity(((WeatherData) AppConfig.getInstance().cityList.get(cityIndex)).cityId);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // Redraws every placed 4x1 widget, not only the one that was tapped.
            onUpdate(context, widgetManager, widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider4x1.class)));
        } else if (intent.getAction().equals("UPDATE_WEATHER_4x1")) {
			if (!App.isNetworkAvailable()) {
				new Handler(Looper.getMainLooper()).post(new Widget4x1Toast(this));
			}
			WeatherUpdater.getInstance().startUpdate();
			// Records the update through the same AppConfig marker the 2x1 provider uses.
			AppConfig.mark2x1Updated();
		}
	}
}
