package com.dravinex.zqWeatherHD.activity;

import android.os.Handler;
import android.view.animation.Animation;

import com.dravinex.zqWeatherHD.R;

/**
 * Animates the answer slots. Each repeat switches slot text between new_green and its normal
 * colour; at the end the blink task is posted on a new handler.
 */
final class GuessAnimationListener implements Animation.AnimationListener {
    final GuessActivity activity;

    GuessAnimationListener(GuessActivity guessactivity) {
        activity = guessactivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Any blink task still queued on the old handler is removed first so it does not run twice.
        if(activity.handler != null){
            activity.handler.removeCallbacks(activity.blinkTask);
            activity.handler = null;
        }
        activity.handler = new Handler();
        activity.handler.post(activity.blinkTask);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        GuessSlotHolder guessslotholder;
        int color;
        // The flag starts false in onAnimationStart, so the first repeat shows new_green and the
        // next shows the normal colours.
        activity.highlightOn = !activity.highlightOn;
        for(int i = 0; i < activity.answerSlots.size(); i++){
            guessslotholder = activity.answerSlots.get(i);
            if(activity.highlightOn){
                color = activity.getResources().getColor(R.color.new_green);
            }else{
                // The normal colour is res_green for slots filled by hints (the first hintNum
                // entries of hintOrder) and white otherwise.
                if(activity.hintOrder != null && activity.hintOrder.subList(0, activity.hintNum).contains( Integer.valueOf(i))){
                    color = activity.getResources().getColor(R.color.res_green);
                }else{
                    color = activity.getResources().getColor(R.color.white);
                }
            }
            guessslotholder.label.setTextColor(color);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.highlightOn = false;
    }
}
