/*
 * Opens the mood screen from the slide panel. It clears a pending tip flag, logs an analytics
 * event, and then closes the panel; the mood activity is started from the close animation's
 * callback.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.widget.ImageView;

import com.dravinex.zqWeatherHD.R;
import com.umeng.analytics.MobclickAgent;

final class MoodButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    MoodButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A value of 1 means the tip is pending; setting it to 0 and swapping to the default image
        // clears it only once.
        if (activity.appConfig.getMoodUpdateTips() == 1) {
            activity.appConfig.setMoodUpdateTips(0);
            ((ImageView) v).setImageResource(R.drawable.btn_weather_xinqing_default);
        }
        MobclickAgent.onEvent(activity, "zq00028");
        activity.slidePanel.closePanelThen(new MoodLineOpenAnimationListener(this));
    }
}
