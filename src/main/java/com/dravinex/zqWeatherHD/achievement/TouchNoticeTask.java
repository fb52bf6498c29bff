package com.dravinex.zqWeatherHD.achievement;

/**
 * Wraps updateLayout() so it can be posted or scheduled as a Runnable.
 */
final class TouchNoticeTask
  implements Runnable
{
  final TouchNotice notice;
  
  TouchNoticeTask(TouchNotice paramTouchNotice)
  {
    this.notice = paramTouchNotice;
  }
  
  public final void run()
  {
    this.notice.updateLayout();
  }
}
