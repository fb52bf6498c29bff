/*
 * Caches a row's child views, so they are looked up once per row and not again on each rebind.
 */
package com.dravinex.zqUtil.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of WeatherListAdapter, kept in the row's tag.
 */
final class ViewHolder {
	TextView cityText;
	ImageView locateIcon;
	FontText tempText;
	ImageView weatherIcon;
}
