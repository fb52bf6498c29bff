/*
 * Creates a loading dialog with a spinning image and keeps the latest one in a static field so
 * that setLoadingText can reach it. Each showLoading builds a new dialog without showing it; the
 * caller calls show. setLoadingText called before any showLoading meets a null instance.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

public final class LoadingDialog extends Dialog {

	private static LoadingDialog instance = null;
	
	private LoadingDialog(Context context) {
		super(context, R.style.business_dialog);
	}
	
	public static LoadingDialog showLoading(Context context){
		instance = new LoadingDialog(context);
		
		instance.setContentView(R.layout.dialog_loading_layout);
		// Touching outside does not close it.
		instance.setCanceledOnTouchOutside(false);
		
		View view = instance.findViewById(R.id.loading_dialog_loading_image);
		
		int animatorId = R.anim.rotation_animator;
		Animation rotation = AnimationUtils.loadAnimation(context, animatorId);
		view.startAnimation(rotation);
		
		return instance;
	}
	
	public static LoadingDialog setLoadingText(String text){
		TextView textView = (TextView) instance.findViewById(R.id.loading_dialog_text_view);
		
		if(textView != null){
			textView.setText(text);
		}
		
		return instance;
	}
}
