/*
 * Runnable whose run shows a short toast with the widget_data_exception string, taking both the
 * context and the string from the application-wide App context.
 */
package com.dravinex.zqWeatherHD.widget;

import android.widget.Toast;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

final class Widget2x1Toast implements Runnable {
	final WidgetProvider2x1 provider;

	Widget2x1Toast(WidgetProvider2x1 provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		Toast.makeText(
				App.getContext(),
				App.getContext().getString(R.string.widget_data_exception),
				Toast.LENGTH_SHORT).show();
	}
}
