/*
 * Handles push messages whose type is "favourites". On arrival it refreshes the favourites cache
 * on a separate thread and, without waiting for that refresh, shows a notification whose intent
 * carries the offer id, fpn, title and count. When the notification is tapped, handleNotification
 * logs a tracking event with those same values and opens the favourites screen, but only if an
 * offer id is present. The count arrives as a string, is stored in the intent as an int, and is
 * turned back into a string for the tracking event.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.Favourites;

import java.util.HashMap;
import java.util.Map;

public class FavouritePushMessage extends PushMessage {

	public static final String EXTRA_OFFERID = "offerid";
	public static final String EXTRA_COUNT = "count";
	private final String FAVOURITES_VALUE = "favourites";

	public FavouritePushMessage(NotificationDisplayer notificationDisplayer) {
		super(notificationDisplayer);
	}

	@Override
	public boolean canHandle(Context context, Intent intent) {
		return FAVOURITES_VALUE.equals(getPushTypeFromIntent(intent));
	}

	@Override
	public void handleMessage(final Context context, Intent intent) {

		Bundle extras = intent.getExtras();

		String message = extras.getString("title");
		
		// Clearing and then reloading the cache runs off the calling thread; any failure is only
		// logged, and the notification is shown regardless.
		Thread t = new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							// clear cache and refresh the cache data	
							Favourites.getInstance(context).clearCache();
							Favourites.getInstance(context).getAll();						
							
						} catch (Exception e) {
							Log.e(getClass().toString(), e.getMessage());
						}
					}
				}
			);
		t.start();

		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.putExtra(PUSH_TYPE_EXTRA_KEY, FAVOURITES_VALUE);
		notificationIntent.putExtra(EXTRA_OFFERID,
				extras.getString(EXTRA_OFFERID));
		notificationIntent.putExtra("fpn", extras.getString("fpn"));
		notificationIntent.putExtra("title", message);
		// A missing or non-numeric count makes parseInt throw here, so in that case no
		// notification is displayed.
		notificationIntent.putExtra(EXTRA_COUNT,
				Integer.parseInt(extras.getString(EXTRA_COUNT)));

		notificationDisplayer.display(context, notificationIntent, message);
	}

	@Override
	public void handleNotification(Context context, Intent intent) {
		
		Map<String,String> params = new HashMap<String,String>();
		
		params.put(PUSH_TYPE_EXTRA_KEY, getPushTypeFromIntent(intent));
		params.put(EXTRA_OFFERID, intent.getExtras().getString(EXTRA_OFFERID));
		params.put("fpn", intent.getExtras().getString("fpn"));
		params.put("title", intent.getExtras().getString("title"));
		// getInt returns 0 when the extra is absent, so the logged count becomes "0".
		params.put(EXTRA_COUNT,
				String.valueOf(intent.getExtras().getInt(EXTRA_COUNT)));
		
		FlurryAgent.logEvent(Tracking.TAP_ON_PUSH_NOTIFICATION, params);
		
		if (intent.getExtras().getString(EXTRA_OFFERID) != null) {
			context.startActivity( new Intent(context, FavouritesActivity.class) );
		}
	}

}
