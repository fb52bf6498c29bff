/*
 * Keeps one shared Toast, created on first use with that call's duration and placed horizontally
 * centred with a vertical offset of a fifth of the screen height. Each makeText swaps in a new
 * styled TextView and returns the toast for the caller to show. cancelToast cancels it and clears
 * the field, so the next call builds a fresh toast.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtil {

	private static Toast toast = null;
	
	private static TextView createTextView(Context context, String text){
		TextView tv = new TextView(context);
		int bgId = com.dravinex.zqWeatherHD.R.drawable.ic_toast_background;
		tv.setBackgroundResource(bgId);
		tv.setText(text);
		int toastTextColor = 0xFFFFFFF0;
		tv.setTextColor(toastTextColor);
		tv.setGravity(Gravity.CENTER);
		// Padding is in pixels: 16 left and right, 8 top and bottom.
		tv.setPadding(16, 8, 16, 8);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		
		return tv;
	}
	
	public static Toast makeText(Context context, int resId){
		// The duration applies only when the toast is created; an existing toast keeps its own.
		if(toast == null){
			int duration = Toast.LENGTH_SHORT;
			toast = createToast(context, duration);
		}
		
		String string;
		Resources resource = context.getResources();
		string = resource.getString(resId);
		TextView tv = createTextView(context, string);
		toast.setView(tv);
		return toast;
	}

	public static Toast makeText(Context context, CharSequence text, int duration){
		if(toast == null){
			toast = createToast(context, duration);
		}
		
		// Concatenation turns any CharSequence into a String for the cast; null becomes the text
		// "null".
		text = "" + text;
		TextView tv = createTextView(context, (String) text);
		toast.setView(tv);
		return toast;
	}

	public static void cancelToast(){
		if(toast != null){
			toast.cancel();
			toast = null;
		}
	}
	
	private static Toast createToast(Context context, int duration){
		// "window" is the value of Context.WINDOW_SERVICE.
		WindowManager windowManager = (WindowManager)context.getSystemService("window");
		Toast createdToast = new Toast(context);
		createdToast.setDuration(duration);
		// The offset is a fifth of the display height, e.g. 1280 px gives 256.
		int gravity = Gravity.CENTER_HORIZONTAL;
		int xOffset = 0;
		int yOffset = windowManager.getDefaultDisplay().getHeight()/5;
		createdToast.setGravity(gravity, xOffset, yOffset);
		
		return createdToast;
	}
	
}
