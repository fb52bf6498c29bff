/*
 * When a notice's animation ends, clears the notice's showing state and then either shows the next
 * queued id, taking pendingIds in first-in, first-out order, or stops the notice with stopSelf.
 * The start and repeat callbacks do nothing.
 */
package com.dravinex.zqWeatherHD.achievement;

import android.view.animation.Animation;

final class TouchNoticeAnimListener
  implements Animation.AnimationListener
{
  final TouchNotice notice;
  
  TouchNoticeAnimListener(TouchNotice notice)
  {
    this.notice = notice;
  }
  
  public final void onAnimationEnd(Animation animation)
  {
    TouchNotice.clearShowing(this.notice);
    // Show the next queued notice, or stop once the queue is empty.
    if (this.notice.pendingIds.size() > 0)
    {
      int id = ((Integer)this.notice.pendingIds.get(0)).intValue();
      this.notice.pendingIds.remove(0);
      this.notice.showNotice(id);
      return;
    }
    this.notice.stopSelf();
  }
  
  public final void onAnimationRepeat(Animation animation)
  {
  }
  
  public final void onAnimationStart(Animation animation)
  {
  }
}
