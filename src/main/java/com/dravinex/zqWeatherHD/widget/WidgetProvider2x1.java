/*
 * Handles the 2x1 widget's broadcasts. System updates and deletions map to Widget2x1 instances. A
 * city tap cycles the current city and redraws all 2x1 widgets. An update tap starts a weather
 * update, first showing a toast when offline.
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

public class WidgetProvider2x1 extends WidgetProvider {
	private final static String TAG = "WidgetProvider2x1";

    public WidgetProvider2x1() {
    }

    @Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		com.umeng.a.a.a(context, "zq00006", "2x1");
        for (int appWidgetId : appWidgetIds) {
            LogUtils.verbose(TAG, "Widget deleted: " + appWidgetId);
            // Release drops the instance from the shared map; getInstance may create one first if
            // none was cached.
            Widget2x1.getInstance(context, appWidgetId).release();
        }
	}

    @Override
    public final void updateWidget(Context context, int widgetId) {
		LogUtils.info(TAG, "update");
		Widget2x1.getInstance(context, widgetId).refresh();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base handler runs first, so standard widget broadcasts are dispatched before the
		// custom actions below are checked.
		super.onReceive(context, intent);
        LogUtils.verbose(TAG, "onReceive:" + intent.getAction());
        if (intent.getAction().equals("CHANGE_CITY_2x1")) {
            int cityNum = AppConfig.getInstance().cityList.size();
			// With no saved cities there is nothing to cycle, so the welcome screen opens instead.
			if (cityNum == 0) {
				Intent openMainIntent = new Intent(context, WelcomeActivity.class);
				openMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                openMainIntent.putExtra("enterAddWidget", true);
				openMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(openMainIntent);
				return;
			}
            // Advances one city with wrap-around: with 3 cities and index 2, (2 + 1) % 3 gives 0.
            int cityIndex = (AppConfig.getInstance().getCurrentCityIndex() + 1) % cityNum;
            AppConfig.getInstance().setCity(((WeatherData) AppConfig.getInstance().cityList.get(cityIndex)).cityId);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // Only 2x1 widgets are redrawn here, through the same onUpdate path the system uses.
            onUpdate(context, widgetManager, widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider2x1.class)));
        } else if (intent.getAction().equals("UPDATE_WEATHER_2x1")) {
			// Offline, the toast is posted to the main looper, but the update is still started.
			if (!App.isNetworkAvailable()) {
				new Handler(Looper.getMainLooper()).post(new Widget2x1Toast(this));
			}
			WeatherUpdater.getInstance().startUpdate();
			AppConfig.mark2x1Updated();
		}
	}
}
