/*
 * Raises a brief system notification from one text and a small icon, using the text as ticker,
 * title and body. Each call posts under the same fixed id and cancels it right away.
 */
package com.dravinex.zqUtil.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class NotificationUtil {
	public static void showNotification(Context context, String tickerText, int icon) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText)
				.setWhen(System.currentTimeMillis()).setContentTitle(tickerText).setContentText(tickerText)
				.setContentIntent(PendingIntent.getService(context, 0, new Intent(), 0)).build();
		// These fields are set after build(), so they replace whatever the builder chose:
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Posted only for its ticker and alert, then removed at once.
		nm.notify(1052688, notification);
		nm.cancel(1052688);
	}
}
