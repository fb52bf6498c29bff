/*
 * Builds a titleless dialog from list_dialog_layout, with a header text, a list view, a drawable
 * window background and a window animation chosen by API level. Subclasses fill the list; this
 * class's onClick does nothing.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

import java.util.List;

public class ListDialog extends Dialog implements View.OnClickListener	{

	protected Context		context;
	protected List			items;
	
	protected TextView		titleView;
	protected ListView		listView;

	public ListDialog(Context context, List items)	{
		super(context);
		
		this.context = context;
		this.items = items;
		
		//Set layout
		Context context2 = this.context;
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = R.layout.list_dialog_layout;
		setContentView(layoutId);
		// Both views are found in the constructor, so setHeaderText works right after
		// construction.
		titleView = (TextView) findViewById(R.id.dialog_header_text);
		listView = (ListView) findViewById(R.id.list_dialog_list);
		
		// Set background
		Resources res = context2.getResources();
		int bkDrawId = R.drawable.bg_main;
		Drawable bkDraw = res.getDrawable(bkDrawId);
		Window w = getWindow();
		w.setBackgroundDrawable(bkDraw);
		getWindow().setWindowAnimations(R.style.DialogAnimation);
		
		int sdkInt = Build.VERSION.SDK_INT;
		// API 14 and above get the V14 animation style.
		if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)	{
			w.setWindowAnimations(R.style.DialogAnimationV14);
		}
		else {
			w.setWindowAnimations(R.style.DialogAnimation);
		}
	}

	public final void setHeaderText(String text)	{
		titleView.setText(text);
	}

	@Override
	public void onClick(View v)	{

	}
	
}
