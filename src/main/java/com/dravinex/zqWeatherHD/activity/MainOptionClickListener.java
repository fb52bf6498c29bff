/*
 * Handles a tap on one of MainActivity's options, each path started for a result with a page-open
 * transition. Type 1 opens SettingsFestivalActivity for the first stored festival, and any other
 * type opens GuessActivity.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;

final class MainOptionClickListener implements android.view.View.OnClickListener {

    public MainOptionClickListener(MainActivity mainactivity, int type) {
        activity = mainactivity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // The optionClicked flag on the activity lets only the first tap through; every later tap
        // does nothing while the flag stays true.
        if (!activity.optionClicked) {
            activity.optionClicked = true;
            ImageView options = (ImageView) activity.findViewById(R.id.hot_options);
            ImageView starter = (ImageView) activity.findViewById(R.id.hot_starter);
            options.setClickable(true);
            starter.setClickable(true);
            if (type == 1) {
                Festivalhandler.saveTimeFlag();
                // Takes element 0 of the festival query, so this path expects the query to return
                // at least one festival.
                FestivalModel festivalmodel = (FestivalModel) Festivalhandler.queryFestivals(
                        App.getInstance()).get(0);
                Intent intent = new Intent(activity, SettingsFestivalActivity.class);
                intent.putExtra("model", festivalmodel);
                intent.putExtra("id", 0);
                // Request code 2 here and 0 for GuessActivity let the activity's result handling
                // tell the two screens apart.
                activity.startActivityForResult(intent, 2);
                activity.overridePendingTransition(R.anim.page_open_enter, R.anim.page_open_exit);
            } else {
                activity.guessOpened = true;
                activity.startActivityForResult(new Intent(activity, GuessActivity.class), 0);
                activity.overridePendingTransition(R.anim.page_open_enter, R.anim.page_open_exit);
            }
        }
    }

    final  MainActivity activity;
    private int type;
}
