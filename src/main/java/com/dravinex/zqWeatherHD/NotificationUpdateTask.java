/*
 * A Runnable that posts the given NM object as a notification under notificationId through the
 * system NotificationManager, or cancels that id.
 */
package com.dravinex.zqWeatherHD;

import android.app.NotificationManager;
import android.content.Context;

import com.dravinex.zqUtil.logging.LogUtils;

final class NotificationUpdateTask implements Runnable  {
	final NM notification;

	final boolean show;

	final int notificationId;

	NotificationUpdateTask(NM nm, int notificationId) {
		notification = nm;
		// This constructor always sets show to true, so run posts rather than cancels.
		show = true;
		this.notificationId = notificationId;
	}

	@Override
	public final void run() {
		LogUtils.verbose("NM", "----6--------- ");
		NotificationManager nm = (NotificationManager) notification.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (show) {
			LogUtils.verbose("NM", "----7--------- ");
			LogUtils.verbose("NM", "-----id----" + notificationId);
			nm.notify(this.notificationId, notification);
		} else {
			nm.cancel(this.notificationId);
		}
	}
}
