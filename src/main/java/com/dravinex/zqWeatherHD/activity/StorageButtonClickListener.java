/*
 * Opens the storage screen: it clears a pending flower tip, and then closes the slide panel and
 * launches storage from the animation callback.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.widget.ImageView;

import com.dravinex.zqWeatherHD.R;

final class StorageButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    StorageButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A value of 1 means the tip is pending; setting it to 0 and showing the default image
        // clears it only once.
        if (activity.appConfig.getFlowerUpdateTips() == 1) {
            activity.appConfig.setFlowerUpdateTips(0);
            ((ImageView) v).setImageResource(R.drawable.btn_flower_default);
        }
        activity.slidePanel.closePanelThen(new StorageOpenAnimationListener(this));
    }
}
