package com.dravinex.zqWeatherHD.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * When the previous animation ends, copies snapshotLayout into flyImage and slides that image from
 * the snapshot's position to the target row.
 */
final class FlyToTargetListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener
{

	final MainActivity activity;
	final RelativeLayout anchorLayout;
	final RelativeLayout endLayout;
	final ImageView flyView;
	final RelativeLayout snapshotLayout;
	final RelativeLayout targetLayout;

	FlyToTargetListener(MainActivity mainactivity, RelativeLayout relativelayout, RelativeLayout relativelayout1, RelativeLayout relativelayout2, ImageView imageview, RelativeLayout relativelayout3)
	{
		super();
		activity = mainactivity;
		snapshotLayout = relativelayout;
		anchorLayout = relativelayout1;
		targetLayout = relativelayout2;
		flyView = imageview;
		endLayout = relativelayout3;
	}

	public final void onAnimationEnd(Animation animation)
	{
		activity.hideContent();
		// The drawing cache is enabled only around the snapshot and then turned off again.
		snapshotLayout.setDrawingCacheEnabled(true);
		activity.flySnapshot = Bitmap.createBitmap(snapshotLayout.getDrawingCache());
		snapshotLayout.setDrawingCacheEnabled(false);
		activity.flyImage.setImageBitmap(activity.flySnapshot);
		int ai[] = new int[2];
		snapshotLayout.getLocationOnScreen(ai);
		int ai1[] = new int[2];
		anchorLayout.getLocationOnScreen(ai1);
		snapshotLayout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int ai2[] = new int[2];
		targetLayout.getLocationOnScreen(ai2);
		// topMargin places the image at the target's y relative to anchorLayout, and leftMargin
		// keeps the snapshot's x.
		layoutparams.topMargin = ai2[1] - ai1[1];
		layoutparams.leftMargin = ai[0];
		activity.flyImage.setLayoutParams(layoutparams);
		// The duration scales with vertical distance over the topLocation to bottomLocation span.
		// A distance of half the span gives (int)(300*0.5+0.5) = 150 ms.
		float f = Math.abs((float)(ai[1] - ai2[1]) / (MainActivity.bottomLocation[1] - MainActivity.topLocation[1]));
		// Starts at an absolute offset equal to the snapshot's distance below topLocation and ends
		// at its layout position.
		TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, ai[1] - MainActivity.topLocation[1], Animation.RELATIVE_TO_SELF, 0.0F);
		translateanimation.setDuration((int)(300F * f + 0.5F));
		translateanimation.setFillAfter(true);
		translateanimation.setAnimationListener(new FlyEndListener(this));
		activity.flyImage.startAnimation(translateanimation);
	}
}
