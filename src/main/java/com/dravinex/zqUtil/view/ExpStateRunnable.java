/*
 * Drives an ExpView's progress badge, and start runs it after 1.8 s. An idle view reads the
 * GrowthSystem progress ratio into a sweep angle. If the ratio is full and a level-up is allowed,
 * it shows the done image and stops. Otherwise it shows the growing image and runs again after 2
 * s, when the now-growing view calls updateProgress and stops.
 */
package com.dravinex.zqUtil.view;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

final class ExpStateRunnable implements Runnable {
    private boolean running = false;

    ExpStateRunnable(ExpView v) {
        view = v;
        running = true;
    }

    public void start() {
        running = true;
        this.view.postDelayed(this, 1800);
    }

    final ExpView view;

    @Override
    public void run() {
        LogUtils.error("MyRunable", "state:" + view.state);
        if (running) {
            if (view.state == ExpView.STATE_IDLE) {
                view.sweepAngle = GrowthSystem.getInstance().getProgressRatio() * 360;
                // A ratio of 1.0 or more gives a sweep of at least 360 degrees.
                if (view.sweepAngle >= 360f && GrowthSystem.getInstance().canLevelUp()) {
                    view.state = ExpView.STATE_DONE;
                    view.setImageResource(R.drawable.exp_state_done);
                    running = false;
                    view.removeCallbacks(this);
                } else {
                    view.state = ExpView.STATE_GROWING;
                    view.setImageResource(R.drawable.exp_state_growing);
                    this.view.postDelayed(this, 2000l);
                }
            } else {
                view.updateProgress();
                running = false;
                view.removeCallbacks(this);
            }
        } else {
            running = false;
            view.removeCallbacks(this);
        }
        LogUtils.error("MyRunable", "state2:" + view.state);
    }

}
