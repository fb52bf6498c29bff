package com.dravinex.zqWeatherHD.achievement;

/**
 * Hides the shown notice; posted to run a while after it appears.
 */
final class TouchNoticeTask
  implements Runnable
{
  final TouchNotice notice;
  
  TouchNoticeTask(TouchNotice notice)
  {
    this.notice = notice;
  }
  
  public final void run()
  {
    TouchNotice.hideNotice(this.notice);
  }
}
