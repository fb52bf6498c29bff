/*
 * Delayed task that plays the popup's exit animation on its root view; InfoPopup posts it through
 * a Handler after showing and cancels it when shown again.
 */
package com.dravinex.zqUtil.view.map;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dravinex.zqWeatherHD.R;

final class HidePopupTask implements Runnable {
    final InfoPopup popup;

    HidePopupTask(InfoPopup infoPopup) {
        super();
        this.popup = infoPopup;
    }

    @Override
    public final void run() {
        Animation animation = AnimationUtils.loadAnimation(popup.context, R.anim.map_popup_out);
        popup.root.startAnimation(animation);
    }
}
