/*
 * Shows a warning icon at a given position and hides it again 2000 ms after the latest show call.
 * show moves the view, cancels any pending HideRunnable, posts a ShowAnimationRunnable if the view
 * is not visible yet, and schedules HideRunnable again. HideRunnable calls hide(true), which makes
 * the view invisible and calls the listener's onHidden. It then plays child 13 of the scan_light
 * set, and HideAnimationListener reports onHideFinished when that ends. The helper classes read
 * the package-visible listener and animations fields directly.
 */
package com.dravinex.zqWeatherHD.animation;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.util.List;

public final class AutoHideImageView extends ImageView {
  /**
   * Delay in milliseconds from the latest show call to the automatic hide.
   */
  private static final int TIME_TO_HIDE = 2000;
  /**
   * Built with no arguments, so it binds to the looper of the thread that creates the view, and
   * HideRunnable runs there.
   */
  private Handler handler = new Handler();
  private Runnable hideRunnable = new HideRunnable(this);
  /**
   * May be null; each caller in this package checks it first.
   */
  VisibilityListener listener;
  /**
   * Children of the scan_light set: index 10 is the show animation and index 13 the hide
   * animation, so the set needs at least 14 children.
   */
  List animations;

  public AutoHideImageView(Context context) {
    super(context);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    this.setLayoutParams(params);
    this.setImageResource(R.drawable.warning_icon);
    this.setVisibility(View.INVISIBLE);

    AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(
        context, R.anim.scan_light);

    animations = set.getAnimations();
  }

  @SuppressWarnings("deprecation")
public final void show(int x, int y) {
    AnimationController.setViewPosition(this, x, y);

    // Cancelling first means each call restarts the countdown: show at 0 ms and again at 1500 ms
    // hides at 3500 ms.
    handler.removeCallbacks(this.hideRunnable);

    if (this.getVisibility() != View.VISIBLE) {
      this.post(new ShowAnimationRunnable(this));
    }

    handler.postDelayed(hideRunnable, TIME_TO_HIDE);
  }

  public final void setListener(VisibilityListener listener) {
    this.listener = listener;
  }

  public final void hide(boolean checkOrient) {
    if (this.getVisibility() == View.VISIBLE) {
      this.setVisibility(View.INVISIBLE);

      if (listener != null) {
        this.listener.onHidden();
      }

      DisplayMetrics dMetrics = App.getDisplayMetrics();

      // Animates only while the left edge is left of the screen's right edge and the bottom is
      // below the top. With widthPixels 1080 and left 1100, it skips the animation and reports
      // onHideFinished(false) at once.
      if ((this.getLeft() < dMetrics.widthPixels) && (this.getBottom() > 0)) {
        Animation animation = (Animation) animations.get(13);
        // Zero offset starts the hide at once, whatever offset the set gave this child.
        animation.setStartOffset(0);
        this.startAnimation(animation);
        animation.setAnimationListener(new HideAnimationListener(this, checkOrient));
      } else if (listener != null) {
        this.listener.onHideFinished(false);
      }
    }
  }

  /**
   * Unlike show, this leaves a hidden view where it is.
   */
  public final void updatePosition(int x, int y) {
    if (this.getVisibility() == View.VISIBLE) {
      AnimationController.setViewPosition(this, x, y);
    }
  }
}
