/*
 * Base class for push message handlers: subclasses use canHandle to decide whether an intent is
 * theirs, then handle it as a message or as a notification through the shared
 * NotificationDisplayer. The helpers read the push_type extra, open the private
 * push_messages_config preferences and report an opened push to Localytics.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

abstract class PushMessage {
	public static final String PUSH_TYPE_EXTRA_KEY = "push_type";

	protected NotificationDisplayer notificationDisplayer;

    public PushMessage(NotificationDisplayer notificationDisplayer){
    	this.notificationDisplayer = notificationDisplayer;
    }
	
	public abstract boolean canHandle(Context context, Intent intent);

	public abstract void handleMessage(Context context, Intent intent);

	public abstract void handleNotification(Context context, Intent intent);
	
	protected static SharedPreferences getPushSharedPreferences(Context context){
		return context.getSharedPreferences("push_messages_config", Context.MODE_PRIVATE);
	}
	
	protected String getPushTypeFromIntent(Intent intent){
		return intent.getExtras().getString(PUSH_TYPE_EXTRA_KEY);
	}

	protected void localyticsHandlePushReceived(Context context, Intent intent) {
		// Opens a session, passes it the intent, tags PUSH_OPENED with the campaign and creative
		// names, then uploads; the creative name comes from the "message" extra.
		LocalyticsSession localyticsSession = new LocalyticsSession(context);
		localyticsSession.open();
		localyticsSession.handlePushReceived(intent);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("campaign_name", getValueFromIntent(intent, "campaign_name"));
		parameters.put("creative_name", getValueFromIntent(intent, "message"));
		localyticsSession.tagEvent(Tracking.Localytics.PUSH_OPENED, parameters);
		localyticsSession.upload();
	}

	private String getValueFromIntent(Intent intent, String key) {
		String value = intent.getExtras().getString(key);
		// A missing or empty extra is reported as Tracking.Localytics.UNDEFINED.
		if(value == null || "".equals(value))
			value = Tracking.Localytics.UNDEFINED;
		return value;
	}
}
