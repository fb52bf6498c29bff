/*
 * When a first animation ends, copies one layout into a bitmap, hides that layout and flies the
 * bitmap in the activity's flyImage to a target layout; FlyEndListener finishes the sequence.
 * Positions come from getLocationOnScreen, and the duration scales with vertical distance over the
 * span from MainActivity.topLocation to bottomLocation.
 */
package com.dravinex.zqWeatherHD.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class FlyToTargetListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener
{

	final MainActivity activity;
	final RelativeLayout anchorLayout;
	final RelativeLayout endLayout;
	final ImageView flyView;
	final RelativeLayout snapshotLayout;
	final RelativeLayout targetLayout;

	FlyToTargetListener(MainActivity mainactivity, RelativeLayout snapshotLayout, RelativeLayout anchorLayout, RelativeLayout targetLayout, ImageView flyView, RelativeLayout endLayout)
	{
		super();
		activity = mainactivity;
		this.snapshotLayout = snapshotLayout;
		this.anchorLayout = anchorLayout;
		this.targetLayout = targetLayout;
		this.flyView = flyView;
		this.endLayout = endLayout;
	}

	public final void onAnimationEnd(Animation animation)
	{
		activity.hideContent();
		// The drawing cache is on only long enough to copy it into flySnapshot.
		snapshotLayout.setDrawingCacheEnabled(true);
		activity.flySnapshot = Bitmap.createBitmap(snapshotLayout.getDrawingCache());
		snapshotLayout.setDrawingCacheEnabled(false);
		activity.flyImage.setImageBitmap(activity.flySnapshot);
		int snapshotPos[] = new int[2];
		snapshotLayout.getLocationOnScreen(snapshotPos);
		int anchorPos[] = new int[2];
		anchorLayout.getLocationOnScreen(anchorPos);
		snapshotLayout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int targetPos[] = new int[2];
		targetLayout.getLocationOnScreen(targetPos);
		// flyImage sits at the target's height below the anchor and at the snapshot's left edge.
		layoutparams.topMargin = targetPos[1] - anchorPos[1];
		layoutparams.leftMargin = snapshotPos[0];
		activity.flyImage.setLayoutParams(layoutparams);
		// Example: a snapshot at y 600, a target at y 300 and a 1200 px span give 0.25, so the
		// move lasts 75 ms (300 × 0.25 + 0.5, truncated).
		float ratio = Math.abs((float)(snapshotPos[1] - targetPos[1]) / (MainActivity.bottomLocation[1] - MainActivity.topLocation[1]));
		// The move starts offset by the snapshot's distance below topLocation and ends at zero
		// offset, so the image comes to rest at its laid-out target place.
		TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, snapshotPos[1] - MainActivity.topLocation[1], Animation.RELATIVE_TO_SELF, 0.0F);
		translateanimation.setDuration((int)(300F * ratio + 0.5F));
		translateanimation.setFillAfter(true);
		translateanimation.setAnimationListener(new FlyEndListener(this));
		activity.flyImage.startAnimation(translateanimation);
	}
}
