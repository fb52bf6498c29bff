/*
 * Runnable whose run displays the widget_data_exception string as a short toast through the
 * application context obtained from App.getContext.
 */
package com.dravinex.zqWeatherHD.widget;

import android.widget.Toast;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

final class Widget4x2Toast implements Runnable {
	final WidgetProvider4x2 provider;

	Widget4x2Toast(WidgetProvider4x2 provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		Toast.makeText(App.getContext(), App.getContext().getString(R.string.widget_data_exception), Toast.LENGTH_SHORT).show();
	}
}
