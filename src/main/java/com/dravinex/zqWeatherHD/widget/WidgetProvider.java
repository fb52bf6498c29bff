/*
 * Base AppWidgetProvider for the weather widgets. It logs lifecycle events, opens the welcome
 * screen for two launch actions, and routes each system update to the subclass's updateWidget one
 * widget id at a time.
 */
package com.dravinex.zqWeatherHD.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.activity.WelcomeActivity;

public abstract class WidgetProvider extends AppWidgetProvider {
	private final static String TAG = "WidgetProvider";

    public WidgetProvider() {
    }

    @Override
	public void onDisabled(Context context) {
        LogUtils.verbose(TAG, "onDisabled.");
	}

	@Override
	public void onEnabled(Context context) {
        LogUtils.verbose(TAG, "onEnabled.");
        // Runs when the first widget of a provider is placed, and records tip 5 as shown in
        // AppConfig.
        AppConfig.getInstance().markTipShown(5);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        LogUtils.verbose(TAG, "onReceive:" + intent.getAction());
        // Both actions start the welcome screen in a new task; super.onReceive still runs
        // afterwards so standard widget broadcasts reach onUpdate and the other callbacks.
        if (intent.getAction().equals("START_WELCOMEACTIVITY") || intent.getAction().equals("STYLE_START_MAINACTIVITY")) {
			Intent openMainIntent = new Intent(context, WelcomeActivity.class);
			openMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			openMainIntent.setAction(Intent.ACTION_MAIN);
            openMainIntent.putExtra("enterAddWidget", true);
			openMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(openMainIntent);
        }

        super.onReceive(context, intent);
    }

    /**
     * Refreshes one widget id; onUpdate calls it for each id the system passes.
     */
    public abstract void updateWidget(Context context, int widgetId);

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds) {
        for (int widgetId : widgetIds) {
            LogUtils.verbose(TAG, "onUpdate WidgetId: " + widgetId);
            updateWidget(context, widgetId);
        }
    }

}
