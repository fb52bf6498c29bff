/*
 * Shows one item after its delay. It hides the given image, restores the navigation buttons and
 * updates the hour flag. For index 0 it opens the guess dialog; for any other index it builds the
 * tree view at the computed page and slot and starts the leaf animation.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.TimeSlotController;
import com.dravinex.zqWeatherHD.aqi.GuessDialog;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

final class ShowPageRunnable implements Runnable {
    final MainActivity activity;
    /**
     * The index is both the item position and, through ScheduledRepeatRunnable, the number of leaf
     * refreshes.
     */
    final int index;
    final ImageView imageView;
    final int level;

    ShowPageRunnable(MainActivity activity, ImageView imageView,
            int index, int level) {
        this.activity = activity;
        this.imageView = imageView;
        this.index = index;
        this.level = level;
    }

    @Override
    public final void run() {
        int page = 0;
        int position = 0;
        // Both buttons are shown by default and hidden again only for index 0.
        imageView.setVisibility(View.GONE);
        activity.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
        TimeSlotController.setHourFlag(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // From level 6 on a page holds four items instead of three
        if (GrowthSystem.getInstance().getLevel() >= 6) {
            // With index 7, for example, levels of 6 or more give page 1, position 3; lower levels
            // give page 2, position 1.
            page = index / 4;
            position = index % 4;
        } else {
            page = index / 3;
            position = index % 3;
        }
        if (index == 0) {
            activity.findViewById(R.id.btn_left).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_right).setVisibility(View.GONE);
            // No dialog is shown while the activity is finishing, because showing one over a
            // finishing window can fail.
            if (!activity.isFinishing()) {
                GuessDialog dialog = new GuessDialog(activity);
                dialog.setLevel(level);
                dialog.show();
            }
        } else {
            activity.buildTreeView(page, position, level);
            // The handler is bound to the current thread's looper and passed to the repeater, so
            // the repeater can re-post itself and remove itself on the same queue.
            final Handler dropHandler = new Handler();
            dropHandler.postDelayed(new ScheduledRepeatRunnable(this, dropHandler), 190L);
        }
    }
}
