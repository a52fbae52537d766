/*
 * Fallback push handler whose canHandle accepts every intent. On arrival it shows a notification
 * only when the user setting stored under the key "generic" allows it; that setting defaults to
 * true. The notification copies every incoming extra and marks the type as generic. When the
 * notification is tapped, the push is reported through localyticsHandlePushReceived, and the
 * single-offer detail screen opens with the same extras if an offer id extra is present.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GenericPushMessage extends PushMessage {

	public static final String GENERIC_PUSH_TYPE = "generic";
	public static final String EXTRA_KEY_OFFER_ID = "tpofferid";

	public GenericPushMessage(NotificationDisplayer notificationDisplayer) {
		super(notificationDisplayer);
	}

	@Override
	public boolean canHandle(Context context, Intent intent) {
		return true;
	}

	@Override
	public void handleMessage(Context context, Intent intent) {
		if (shouldDisplay(context)) {
			Intent notificationIntent = new Intent(context, HomeActivity.class);
			// The extras are copied first, so the push type written next replaces any incoming
			// value under that key.
			notificationIntent.putExtras(intent.getExtras());
			notificationIntent.putExtra(PUSH_TYPE_EXTRA_KEY, GENERIC_PUSH_TYPE);
			notificationDisplayer.display(context, notificationIntent,
					intent.getExtras().getString("message"));
		}
	}

	@Override
	public void handleNotification(Context context, Intent intent) {
		localyticsHandlePushReceived(context, intent);

		// Without a tpofferid extra, a tap only records the push and opens nothing.
		if (intent.getStringExtra(EXTRA_KEY_OFFER_ID ) != null) {
			context.startActivity(new Intent(context,
					SingleOfferDetailActivity.class).putExtras(intent
					.getExtras()));
		}
	}
	
	public static boolean shouldDisplay(Context context) {
		SharedPreferences prefs = getPushSharedPreferences(context);
		// The setting defaults to true, so generic pushes display until setShouldDisplay stores
		// false.
		return prefs.getBoolean(GENERIC_PUSH_TYPE, true);
	}

	public static void setShouldDisplay(Context context, boolean shouldDisplay) {
		SharedPreferences.Editor editor = getPushSharedPreferences(context)
				.edit();
		editor.putBoolean(GENERIC_PUSH_TYPE, shouldDisplay);
		editor.commit();
	}
}
