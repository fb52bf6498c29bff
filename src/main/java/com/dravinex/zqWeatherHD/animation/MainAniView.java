/*
 * Main animated view that shows a feeling image, looked up from a drawable name prefix plus a
 * number, and flips to the next or previous feeling on a quick tap. A tap shorter than 150 ms
 * reads the stored feeling and direction from AppConfig, reverses the direction at either end,
 * saves the new feeling and starts a flip with state 3. State 3 makes the inherited touch code
 * ignore gestures until state is cleared. A delayed task is posted under certain config conditions
 * and removed when the view is detached. Every event is passed on to AnimView, so dragging still
 * works.
 */
package com.dravinex.zqWeatherHD.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;

public class MainAniView extends AnimView {
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a drag.
     */
    private long touchDownTime;
    protected ActionListener feelingListener = null;
    boolean flipReset = false;
    boolean flipping = false;
    /**
     * Duration in ms given to each FlipAnimation built in flipCard.
     */
    long flipDuration = 150;
    int defaultResId = 0;
    /**
     * Drawable name prefix: feeling n maps to the drawable named prefix followed by n.
     */
    private String feelingTag = "";
    /**
     * Drawable id chosen for the feeling being flipped to, set on each accepted tap.
     */
    int flipResId = 0;
    AutoFlipTask pendingTask = null;

    public MainAniView(Context context) {
        super(context);
    }

    public MainAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainAniView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final int getFeelingResId(int feeling) {
        // Feeling 0, or a name with no matching drawable (getIdentifier returns 0), falls back to
        // defaultResId. With prefix "moon_" and feeling 3, the lookup is drawable "moon_3".
        if (feeling != 0) {
            int resId = this.getResources().getIdentifier(this.feelingTag + feeling, "drawable",
                    this.getContext().getPackageName());
            if (resId != 0) {
                return resId;
            }
        }
        return this.defaultResId;
    }

    final void flipCard() {
        // Pivot at the view's centre, taken from the current size at call time.
        final float centerX = getWidth() / 2.0f;
        final float centerY = getHeight() / 2.0f;
        FlipAnimation flip = new FlipAnimation(this, 0, 90, centerX, centerY, true);
        flip.setDuration(this.flipDuration);
        // fillAfter keeps the end frame of the flip drawn after it finishes.
        flip.setFillAfter(true);
        flip.setAnimationListener(new FlipBackListener(this, (byte) 0));
        startAnimation(flip);
    }

    @Override
    public final void setImageRes(int resId) {
        // The default image is set as the background, not the image source, so a feeling image
        // from setFeelingTag draws over it.
        this.defaultResId = resId;
        setBackgroundResource(defaultResId);
    }

    public final void setFeelingListener(ActionListener listener) {
        this.feelingListener = listener;
    }

    public final void setFeelingTag(String tag) {
        LogUtils.verbose("MainAniView", "setFeelingTag:" + tag);
        this.feelingTag = tag;
        // On fallback the image layer is cleared and only the background shows; the lookup uses
        // the feeling stored at this moment.
        int resId = this.getFeelingResId(AppConfig.getInstance().getFeeling());
        if (resId != this.defaultResId) {
            this.setImageResource(resId);
        } else {
            this.setImageDrawable(null);
        }
    }

    /**
     * schedule a task of auto flip.
     */
    public final void scheduleAutoFlip() {
        AppConfig config = AppConfig.getInstance();
        // Posts at most once while pendingTask is non-null; here that field is reset only in
        // onDetachedFromWindow. It also requires feeling 0 and both config flags false.
        if (!config.isFirstEnterApp() && !config.isGuideChangeMoon()
                && config.getFeeling() == 0 && this.pendingTask == null) {
            this.pendingTask = new AutoFlipTask(this, (byte) 0);
            this.postDelayed(this.pendingTask, 5000);
        }
    }

    /**
     * Cancel pending task of auto flip
     */
    @Override
    protected void onDetachedFromWindow() {
        if (this.pendingTask != null) {
            // Removing the callback keeps the delayed task from running after detach, and clearing
            // the field lets scheduleAutoFlip post again.
            this.removeCallbacks(this.pendingTask);
            this.pendingTask = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * switch over different moons on touching moon.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During an animation the event goes straight to AnimView, which ignores it too.
        if (state != 0) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only a release within 150 ms of the press counts as a tap.
                if (System.currentTimeMillis() - touchDownTime < 150) {
                    com.umeng.a.a.a(App.getContext(), "zq00023");
                    // A tap during a flip leaves the feeling unchanged but still marks the tip and
                    // calls onAction below.
                    if (!this.flipping) {
                        final int feeling = AppConfig.getInstance().getFeeling(); // 0~5
                        boolean feelingOrder = AppConfig.getInstance().isFeelingOrder();
                        AppConfig.getInstance().markGuideChangeMoon();
                        // reverse the flip direction at either end
                        if (feeling == 5 && feelingOrder) {
                            feelingOrder = !feelingOrder;
                            AppConfig.getInstance().setFeelingOrder(feelingOrder);
                        }
                        if (feeling == 0 && !feelingOrder) {
                            feelingOrder = !feelingOrder;
                            AppConfig.getInstance().setFeelingOrder(feelingOrder);
                        }
                        if (feelingOrder) {
                            LogUtils.verbose("MainAniView", "overturnRightView");
                            if (!this.flipping) {
                                // Stepping up wraps modulo 6, so feeling 4 gives 5.
                                int nextFeeling = (AppConfig.getInstance().getFeeling() + 1) % 6;
                                final int resId = this.getFeelingResId(nextFeeling);
                                flipResId = resId;
                                LogUtils.verbose("MainAniView", "overturnRightView  feeling:"
                                        + nextFeeling);
                                AppConfig.getInstance().setFeeling((nextFeeling));
                                this.flipping = true;
                                this.flipReset = false;
                                // State 3 marks the flip; touches are ignored until state returns
                                // to 0.
                                state = 3;

                                this.flipCard();
                            }
                        } else {
                            LogUtils.verbose("MainAniView", "overturnRightView");
                            if (!this.flipping) {
                                // Stepping down adds 4 and takes modulo 5, so feeling 3 gives 2.
                                int nextFeeling = (AppConfig.getInstance().getFeeling() + 4) % 5;
                                final int resId = this.getFeelingResId(nextFeeling);
                                flipResId = resId;
                                LogUtils.verbose("MainAniView", "overturnRightView  feeling:"
                                        + nextFeeling);
                                AppConfig.getInstance().setFeeling((nextFeeling));
                                this.flipping = true;
                                this.flipReset = false;
                                state = 3;

                                flipCard();
                            }
                        }
                    }
                    AppConfig.getInstance().markTipShown(2);
                    if (this.feelingListener != null) {
                        this.feelingListener.onAction();
                    }
                }
                break;
            }
        }
        // Every event, tap or not, goes on to AnimView so the same gesture can drag the view.
        return super.onTouchEvent(event);
    }
}
