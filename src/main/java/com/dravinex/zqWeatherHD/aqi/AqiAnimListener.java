package com.dravinex.zqWeatherHD.aqi;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.dravinex.zqUtil.view.AnimationEndListener;

/**
 * Fades the detail button in over 200 ms when the AqiView animation ends, even while the panel
 * is collapsed.
 */
final class AqiAnimListener implements AnimationEndListener	{

	final AqiDialog dialog;
	
	AqiAnimListener(AqiDialog aqiDialog)	{
		dialog = aqiDialog;
	}

	@Override
	public final void onAnimationEnd()	{
		dialog.detailIcon.setVisibility(ImageView.VISIBLE);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
		alphaAnim.setDuration(200L);
		dialog.detailIcon.startAnimation(alphaAnim);
	}
}
