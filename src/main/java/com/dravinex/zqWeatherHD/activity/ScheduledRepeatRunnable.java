/*
 * Repeats refreshLeaves every 190 ms, with the task's index as the count, and then drops the
 * leaves onto the header view and stops.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.Handler;

final class ScheduledRepeatRunnable implements Runnable {
    final Handler handler;
    final ShowPageRunnable task;
    int remaining;

    ScheduledRepeatRunnable(ShowPageRunnable task, Handler handler) {
        this.task = task;
        this.handler = handler;
        // Index 3, for example, gives three refreshes, leaving remaining at 2, 1 and 0, with the
        // drop after the third; index 1 gives one refresh before the drop.
        this.remaining = task.index;
    }

    @Override
    public final void run() {
        task.activity.refreshLeaves();
        remaining--;
        if (remaining > 0) {
            handler.postDelayed(this, 190L);
        } else {
            task.activity.dropLeaves(task.activity.headerView);
            handler.removeCallbacks(this);
        }
    }
}
