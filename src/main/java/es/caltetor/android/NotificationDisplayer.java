package es.caltetor.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationDisplayer {
	public void display(Context context, Intent startActivityIntent, String notificationMessage) {
		// setFlags replaces any flags already on the caller's intent.
		startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending intent, so only
		// the latest intent's extras are delivered.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		final Notification notification = new Notification(R.drawable.ic_launcher, notificationMessage, System.currentTimeMillis());
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), notificationMessage, pendingIntent);

		// Set the Notification to auto-cancel. This means that the Notification will disappear after the user 
	    // taps it, rather than sticking around in the Status Bar.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// DEFAULT_ALL includes vibration, which needs the VIBRATE permission.
		notification.defaults = Notification.DEFAULT_ALL;
		final NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 0: each notification replaces the previous one instead of stacking.
		notificationMgr.notify(0, notification);
	}
}
