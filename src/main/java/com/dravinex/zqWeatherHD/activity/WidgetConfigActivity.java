/*
 * Base for widget configuration screens: onCreate presets a cancelled result and reads the widget
 * id, subclasses build the widget in applyConfig, and finishConfig reports RESULT_OK with that id
 * only when a widget came back, then finishes. onActivityResult repeats the subclass city check
 * before applying config, and hasWidgets counts instances of the three widget providers.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.widget.RemoteWidget;
import com.dravinex.zqWeatherHD.widget.WidgetProvider2x1;
import com.dravinex.zqWeatherHD.widget.WidgetProvider4x1;
import com.dravinex.zqWeatherHD.widget.WidgetProvider4x2;

public abstract class WidgetConfigActivity extends Activity {

	private final String tag = "WidgetConfig";

	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id extra.
	 */
	protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	protected static boolean hasWidgets() {
		boolean hasWidgets = false;

		AppWidgetManager manager = AppWidgetManager.getInstance(App.getContext());
		int[] widget2x1Ids = manager.getAppWidgetIds(new ComponentName(App.getContext(), WidgetProvider2x1.class));
		int[] widget4x1Ids = manager.getAppWidgetIds(new ComponentName(App.getContext(), WidgetProvider4x1.class));
		int[] widget4x2Ids = manager.getAppWidgetIds(new ComponentName(App.getContext(), WidgetProvider4x2.class));
		int total = widget2x1Ids.length + widget4x1Ids.length + widget4x2Ids.length;
		// True only for more than one widget, e.g. one 4x2 gives 1 and false, one 2x1 plus one 4x1
		// gives 2 and true.
		hasWidgets = total > 1;
		if (hasWidgets) {
			// Logs the counts as 2x1,4x1,4x2.
			com.dravinex.zqUtil.logging.LogUtils.info("xxxx", String.valueOf(widget2x1Ids.length + "," + widget4x1Ids.length + "," + widget4x2Ids.length));
		} else {
			com.dravinex.zqUtil.logging.LogUtils.info("xxxx", String.valueOf(widget2x1Ids.length + "," + widget4x1Ids.length + "," + widget4x2Ids.length));
		}

		return hasWidgets;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置当前结果为未确定
		this.setResult(RESULT_CANCELED);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}

	/**
	 * Run by the subclass onCreate and by onActivityResult; finishConfig is the only method here
	 * that sets RESULT_OK.
	 */
	protected abstract void applyConfig();

	/**
	 * Widget配置完成。
	 */
	protected final void finishConfig(RemoteWidget widget) {
		com.dravinex.zqUtil.logging.LogUtils.verbose(this.tag, "Finish config widget: " + widget);

		// A null widget keeps the RESULT_CANCELED from onCreate, so the host treats configuration
		// as cancelled.
		if (widget != null) { // 配置成功
			Intent result = new Intent();
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
			this.setResult(RESULT_OK, result);
		}
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		com.dravinex.zqUtil.logging.LogUtils.verbose(this.tag, "resultCode:" + resultCode);
		// -1 means no city; either way applyConfig runs, after the welcome screen is launched in
		// that case.
		if (AppConfig.getInstance().getCityId() != -1) {
			this.applyConfig();
		} else {
			Intent home = new Intent(this, WelcomeActivity.class);
			home.addCategory(Intent.CATEGORY_LAUNCHER);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			home.putExtra("enterAddWidget", true);
			startActivity(home);
			this.applyConfig();
		}
	}
}
