/*
 * Ends the fly sequence started by FlyToTargetListener. It clears the animated views, hides the
 * activity's flyImage and then reveals the end layout where the image landed.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.animation.Animation;

final class FlyEndListener extends com.dravinex.zqUtil.listener.SimpleAnimationListener
{

	final FlyToTargetListener owner;

	FlyEndListener(FlyToTargetListener flytotargetlistener)
	{
		super();
		owner = flytotargetlistener;
	}

	public final void onAnimationEnd(Animation animation)
	{
		owner.flyView.clearAnimation();
		owner.activity.flyImage.setVisibility(View.GONE);
		owner.activity.flyImage.clearAnimation();
		owner.endLayout.setVisibility(View.VISIBLE);
	}
}
