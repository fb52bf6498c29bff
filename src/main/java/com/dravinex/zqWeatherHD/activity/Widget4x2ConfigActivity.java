/*
 * Configuration screen for the 4x2 widget. applyConfig logs the "zq00002" event with "4x2_paper"
 * and passes the Widget4x2 instance for appWidgetId to finishConfig. onCreate covers three cases.
 * With no widgets it opens SettingsActivity for a result and sets settings state 2. With a city id
 * other than -1 it applies at once. Otherwise it starts WelcomeActivity with enterAddWidget and
 * then applies.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.widget.Widget4x2;
import com.umeng.analytics.MobclickAgent;

public class Widget4x2ConfigActivity extends WidgetConfigActivity {
	@Override
	protected final void applyConfig() {
		MobclickAgent.onEvent(this, "zq00002", "4x2_paper");
		finishConfig(Widget4x2.getInstance(this, appWidgetId));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!hasWidgets()) {
			startActivityForResult(new Intent(this, SettingsActivity.class),
					0);
			AppConfig.getInstance().setSettingsState(2);
		} else if (AppConfig.getInstance().getCityId() != -1) {
			applyConfig();
		} else {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("enterAddWidget", true);
			startActivity(intent);
			applyConfig();
		}
	}
}
