/*
 * Holds the label, icon and radio button views of one list row.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public final class RowHolder	{

	public TextView		label;
	public ImageView	icon;
	public RadioButton	radio;
	
}
