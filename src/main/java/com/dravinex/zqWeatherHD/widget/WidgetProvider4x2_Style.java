/*
 * Provider for the garden-style 4x2 widgets: it refreshes and releases Widget4x2Views instances by
 * id and adds no broadcast actions beyond those of the base class.
 */
package com.dravinex.zqWeatherHD.widget;

import android.content.Context;

import com.dravinex.zqUtil.logging.LogUtils;

public class WidgetProvider4x2_Style extends WidgetProvider {
	private final static String TAG = "WidgetProvider4x2";

    public WidgetProvider4x2_Style() {
    }

    @Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		com.umeng.a.a.a(context, "zq00006", "4x2_garden");
        for (int appWidgetId : appWidgetIds) {
            LogUtils.verbose(TAG, "Widget deleted: " + appWidgetId);
            Widget4x2Views.getInstance(context, appWidgetId).release();
        }
	}

    @Override
    public final void updateWidget(Context context, int widgetId) {
		LogUtils.info(TAG, "update");
		Widget4x2Views.getInstance(context, widgetId).refresh();
    }

}
