/*
 * Handles the 4x2 widget's broadcasts. System updates and deletions go to Widget4x2 instances by
 * id. CHANGE_CITY cycles the current city, UPDATE_WEATHER starts a weather update with a toast
 * when offline, and CHANGE_STATE toggles a stored 4x2 display state. City and state changes redraw
 * every placed 4x2 widget through onUpdate.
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

public class WidgetProvider4x2 extends WidgetProvider {
	private final static String TAG = "WidgetProvider4x2";

    public WidgetProvider4x2() {
    }

    @Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		com.umeng.a.a.a(context, "zq00006", "4x2_paper");
        for (int appWidgetId : appWidgetIds) {
            LogUtils.verbose(TAG, "Widget deleted: " + appWidgetId);
            // Removes the cached instance for each deleted id, creating one first if none was
            // cached.
            Widget4x2.getInstance(context, appWidgetId).release();
        }
	}

    @Override
    public final void updateWidget(Context context, int widgetId) {
		LogUtils.info(TAG, "update");
		Widget4x2.getInstance(context, widgetId).refresh();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches standard widget broadcasts before the 4x2 actions below are
		// matched.
		super.onReceive(context, intent);
        LogUtils.verbose(TAG, "onReceive:" + intent.getAction());
        if (intent.getAction().equals("CHANGE_CITY")) {
            int cityNum = AppConfig.getInstance().cityList.size();
			// With no saved cities, the welcome screen opens and nothing is redrawn.
			if (cityNum == 0) {
				Intent openMainIntent = new Intent(context, WelcomeActivity.class);
				openMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                openMainIntent.putExtra("enterAddWidget", true);
				openMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(openMainIntent);
				return;
			}
            // Wrap-around step: with 2 cities at index 1, (1 + 1) % 2 gives 0.
            int cityIndex = (AppConfig.getInstance().getCurrentCityIndex() + 1) % cityNum;
            AppConfig.getInstance().setCity(((WeatherData) AppConfig.getInstance().cityList.get(cityIndex)).cityId);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, widgetManager, widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider4x2.class)));
        } else if (intent.getAction().equals("UPDATE_WEATHER")) {
			if (!App.isNetworkAvailable()) {
				new Handler(Looper.getMainLooper()).post(new Widget4x2Toast(this));
			}
			// The update starts even when offline; the toast only warns.
			WeatherUpdater.getInstance().startUpdate();
			AppConfig.mark2x1Updated();
        } else if (intent.getAction().equals("CHANGE_STATE")) {
            // Toggles between 0 and 1; any stored value other than 0 becomes 0.
            AppConfig.setWidget4x2State(
                    AppConfig.getWidget4x2State() == 0 ? 1 : 0
            );
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			// Redraws all 4x2 widgets so they pick up the new state.
			onUpdate(context, widgetManager, widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider4x2.class)));
		}
	}
}
