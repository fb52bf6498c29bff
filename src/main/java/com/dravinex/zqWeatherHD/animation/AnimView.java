/*
 * Extends the base animated image view with a looping idle drift, drag-to-move touch handling, an
 * animated return to the home spot and a short shake. Touch events are ignored while state is
 * nonzero, so dragging only happens when no tracked animation runs. ACTION_MOVE moves the view
 * through setPosition and updates lastPosition; moveBack later animates from that dragged spot
 * back to position. moveBack sets state 2 and shake sets state 4; the base onAnimationEnd resets
 * state to 0, and the end of either animation restarts the idle loop.
 */
package com.dravinex.zqWeatherHD.animation;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import java.util.Random;

public class AnimView extends BaseAniView {
    /**
     * Touch point in view-local pixels at ACTION_DOWN; each move is measured against it.
     */
    private Point touchOrigin = new Point();
    private Point dragOffset = new Point();
    TranslateAnimation backAnimation = null;
    TranslateAnimation shakeAnimation = null;
    boolean pressed = false;
    /**
     * Drag slop of 10 dp: on a density-2 screen, raw movement must exceed 20 px before the drag
     * listener's onMove fires.
     */
    private float dragThreshold;
    private AnimationSet idleAnimation;
    /**
     * Raw screen coordinates at ACTION_DOWN, used only for the slop check against raw move
     * coordinates.
     */
    float downX;
    float downY;
    private DragListener touchListener;
    private Context context;
    Random random;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.dragThreshold = displayMetrics.density * 10;

        this.random = new Random();

        // Horizontal idle amplitude is 5 dp plus 0 to 2 px, with a random sign; density 2 gives 10
        // to 12 px either way, chosen per view.
        float dx = 5 * displayMetrics.density + random.nextInt(3);
        if (random.nextInt(2) == 0) {
            dx = -dx;
        }

        // Vertical amplitude is built the same way from 3 dp plus 0 to 2 px, with its own random
        // sign.
        float dy = 3 * displayMetrics.density + random.nextInt(3);
        if (random.nextInt(2) == 0) {
            dy = -dy;
        }

        // false keeps each child's own interpolator, so X and Y run on separate curves and
        // durations.
        this.idleAnimation = new AnimationSet(false);

        // Translate X
        TranslateAnimation animationTx = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, dx,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        animationTx.setDuration(3000);
        animationTx.setRepeatCount(Animation.INFINITE);
        // REVERSE swings X out and back linearly, a 6-second round trip.
        animationTx.setRepeatMode(Animation.REVERSE);
        animationTx.setInterpolator(new LinearInterpolator());
        idleAnimation.addAnimation(animationTx);

        // Translate Y
        TranslateAnimation animationTy = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, dy);
        animationTy.setDuration(6000);
        animationTy.setRepeatCount(Animation.INFINITE);
        // RESTART is smooth here because the sine interpolator returns to 0 at the end, so each
        // 6-second cycle runs 0, dy, 0, -dy, 0.
        animationTy.setRepeatMode(Animation.RESTART);
        animationTy.setInterpolator(new SineInterpolator(this));
        idleAnimation.addAnimation(animationTy);
    }

    /**
     * True while the current layout spot (lastPosition) differs from the home spot stored by
     * setLayout (position).
     */
    boolean isDragged() {
        return position.x != lastPosition.x || position.y != lastPosition.y;
    }

    public final void startIdleAnim() {
        this.startAnimation(this.idleAnimation);
    }

    public final void setTouchListener(DragListener listener) {
        this.touchListener = listener;
    }

    /**
     * Moves the view back to its original position after it was dragged.
     */
    public final void moveBack() {
        // Runs only from rest (state 0) and only when displaced; otherwise nothing starts and
        // state is left as it is.
        if (isDragged() && state == 0) {
            LogUtils.verbose("AniView", "backAnim");
            // Animates by position minus lastPosition, ending on the home spot; home (100,200)
            // dragged to (140,180) moves by (-40, 20). The layout itself only moves in
            // onAnimationEnd.
            backAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, 
                    Animation.ABSOLUTE, position.x - lastPosition.x,
                    Animation.ABSOLUTE, 0, 
                    Animation.ABSOLUTE, position.y - lastPosition.y);
            backAnimation.setDuration(500);
            // fillAfter keeps the view drawn at the end offset until onAnimationEnd moves the
            // layout there.
            backAnimation.setFillAfter(true);
            backAnimation.setAnimationListener(this);
            backAnimation.setInterpolator(new OvershootInterpolator());
            // Stops the infinite idle loop before the return starts.
            clearAnimation();
            startAnimation(backAnimation);
            // State 2 blocks touches and shake until the base onAnimationEnd resets it.
            state = 2;
        }
    }

    /**
     * Makes the view shake briefly.
     */
    public final void shake() {
        if (state == 0) {
            // Moves up by 5% of the parent's height and back; the start Y type is
            // RELATIVE_TO_SELF, but its value is 0, so the type has no effect.
            shakeAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, 
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.RELATIVE_TO_PARENT, -0.05f);
            // Random delay of 0 to 149 ms; onAnimationRepeat zeroes it, so only the first pass
            // waits.
            shakeAnimation.setStartOffset(this.random.nextInt(150));
            shakeAnimation.setDuration(300);
            // One repeat in REVERSE gives an up-and-back motion lasting 600 ms.
            shakeAnimation.setRepeatCount(1);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
            shakeAnimation.setAnimationListener(this);
            clearAnimation();
            startAnimation(shakeAnimation);
            state = 4;
        }
    }

    /**
     * Plays the idle animation once the view's animation has finished.
     */
    @Override
    protected void onAnimFinished() {
        // The base onAnimationEnd calls this only for the animation passed to setAnim; idle
        // restarts before subclasses' super chains finish.
        startIdleAnim();
        super.onAnimFinished();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Identity checks tell which of this view's animations ended; each one restarts idle.
        if (backAnimation == animation) {
            // The return is committed: lastPosition takes position, so isDragged becomes false and
            // the layout moves to match the animation's end point.
            lastPosition.x = position.x;
            lastPosition.y = position.y;
            setPosition(lastPosition.x, lastPosition.y);
            startIdleAnim();
        } else if (animation == shakeAnimation) {
            this.startIdleAnim();
        }
        // super resets state to 0, which re-enables touches, and calls onAnimFinished if this was
        // the setAnim animation.
        super.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (animation == shakeAnimation) {
            animation.setStartOffset(0);
        }
        super.onAnimationRepeat(animation);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        LogUtils.verbose("onTouchEvent", "event:" + event.getAction() + ", State:" + state);
        // Any tracked animation (playAnim, back, flip or shake) makes the gesture be consumed but
        // ignored.
        if (state != 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                touchOrigin.x = (int) event.getX();
                touchOrigin.y = (int) event.getY();
                downX = event.getRawX();
                downY = event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                // Offset from the down point is added to the current left and top; a view at left
                // 100 with the finger 15 px right of its down point gets lastPosition.x 115.
                dragOffset.x = (int)event.getX() - touchOrigin.x;
                dragOffset.y = (int)event.getY() - touchOrigin.y;
                int dx = dragOffset.x;
                int dy = dragOffset.y;

                LogUtils.verbose("gesteSlide", "x=" + dx + "," + "y=" + dy);
                lastPosition.x = dx + this.getLeft();
                lastPosition.y = dy + this.getTop();
                setPosition(lastPosition.x, lastPosition.y);
                // MainAniView instances also report each move to their feeling listener.
                if (this instanceof MainAniView) {
                    MainAniView aniView = (MainAniView) this;
                    if (null != aniView.feelingListener) {
                        aniView.feelingListener.onActionMove();
                    }
                }
                // The view follows every move, but the drag listener only hears about moves past
                // dragThreshold from the raw down point.
                if (Math.abs(event.getRawX() - downX) > dragThreshold
                        || Math.abs(event.getRawY() - downY) > dragThreshold) {
                    if (null != this.touchListener)
                        this.touchListener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // The calls below run only when the release leaves the view away from its home
                // spot.
                if (isDragged()) {
                    com.umeng.a.a.a(context, "zq00011");
                    // The growth notice fires only for views other than MainAniView, and only
                    // while isGuideChangeMoon is false.
                    if (!AppConfig.getInstance().isGuideChangeMoon()
                            && !(this instanceof MainAniView)) {
                        GrowthSystem.getInstance().notifyShown();
                    }
                    AppConfig.getInstance().markTipShown(0);
                }

                // onUp is sent on every release, dragged or not; this method never calls moveBack
                // itself.
                if (null != this.touchListener)
                    this.touchListener.onUp(this);
                break;

            default:
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
