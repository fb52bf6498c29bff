/*
 * Configures a 4x2 widget: onCreate ends in applyConfig either way, which passes the
 * Widget4x2Views instance for this widget id to finishConfig.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.widget.Widget4x2Views;

public class Widget4x2ConfigActivity_Style extends WidgetConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no city (-1), the welcome screen is launched as a new launcher task with
		// enterAddWidget set, and the widget is still configured at once.
		if (AppConfig.getInstance().getCityId() != -1) { // 有城市的话，直接显示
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
	@Override
	protected final void applyConfig() {
		/* 加Widget后，一些统计 */
		com.umeng.a.a.a(this, "zq00002", "4x2_garden");
		this.finishConfig(Widget4x2Views.getInstance(this, this.appWidgetId));
	}

}
