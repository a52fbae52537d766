// Stand-in for the Localytics AMP session of the Localytics SDK, which no registry serves: logs
// what it gets.
package com.localytics.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class LocalyticsAmpSession extends LocalyticsSession {

	public LocalyticsAmpSession(Context context) {
		super(context);
	}

	public void attach(Activity activity) {
		Log.d(TAG, "attach " + activity.getClass().getName());
	}

	public void detach() {
		Log.d(TAG, "detach");
	}

	public void registerPush(String senderId) {
		Log.d(TAG, "registerPush " + senderId);
	}
}
