/*
 * Image view base that places itself inside a RelativeLayout through margins and keeps a home
 * spot, a current spot and a simple animation state shared with subclasses. setLayout must run
 * first, because setPosition reads the layout params and screen metrics that setLayout stores.
 * state is 0 at rest; playAnim sets it to 1, and every animation end reported to this listener
 * resets it to 0. onAnimFinished is called only for the animation given to setAnim.
 */
package com.dravinex.zqWeatherHD.animation;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravinex.zqUtil.logging.LogUtils;

public class BaseAniView extends ImageView implements Animation.AnimationListener {
    /**
     * 0 means idle; any other value marks a running animation (1 here, 2 to 4 in subclasses).
     */
    protected int state = 0;
    protected Animation animation = null;
    /**
     * Home spot from setLayout; lastPosition is where the view currently sits after dragging.
     */
    protected Point position = new Point();
    protected Point lastPosition = new Point();
    protected DisplayMetrics screenMetrics;
    protected int width;
    protected int height;

    public BaseAniView(Context context) {
        this(context, null);
    }

    public BaseAniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAniView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * set the drawable
     */
    public void setImageRes(int resId) {
        this.setImageResource(resId);
    }

    /**
     * Sets the position and size of the view.
     */
    public void setLayout(int x, int y, int width, int height) {
        LogUtils.verbose("BaseAniView", "setLayout:" + x + "," + y + "," + width + "," + height + ",");
        this.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;

        this.position.x = x;
        this.position.y = y;
        params.leftMargin = x;
        params.topMargin = y;
        // Negative right and bottom margins equal to the size let the view keep its full size when
        // placed near the parent's right or bottom edge.
        params.rightMargin = -width;
        params.bottomMargin = -height;
        this.setLayoutParams(params);

        this.lastPosition.x = position.x;
        this.lastPosition.y = position.y;

        this.width = width;
        this.height = height;
        // Cached for setPosition's edge checks.
        this.screenMetrics = this.getResources().getDisplayMetrics();
    }

    /**
     * set the position.
     */
    final protected void setPosition(int x, int y) {
        LogUtils.verbose("BaseAniView", "x:" + x + ",y:" + y);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();
        param.leftMargin = x;
        param.topMargin = y;
        // Past the right screen edge, the right margin goes negative by the overflow: width 200 at
        // x 600 on a 720 px screen gives -80. Inside the screen it is 0.
        if (screenMetrics.widthPixels < width + x) {
            param.rightMargin = screenMetrics.widthPixels - (width + x);
        } else {
            param.rightMargin = 0;
        }
        if (screenMetrics.heightPixels < height + y) {
            param.bottomMargin = screenMetrics.heightPixels - (height + y);
        } else {
            param.bottomMargin = 0;
        }
        this.setLayoutParams(param);
    }

    /**
     * set the animation for the view.
     */
    final public void setAnim(Animation animation) {
        this.animation = animation;
        // The listener is attached here, so onAnimationEnd can match this animation and call
        // onAnimFinished.
        this.animation.setAnimationListener(this);
    }

    /**
     * a callback for the animation finished.
     */
    protected void onAnimFinished() {

    }

    /**
     * play animation.
     */
    final public void playAnim() {
        if (this.animation != null) {
            // With no animation set, nothing happens and state stays unchanged.
            this.state = 1;
            this.startAnimation(this.animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any animation reporting to this listener resets state, including the back and shake
        // animations of subclasses.
        state = 0;
        if (animation == this.animation) {
            onAnimFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
