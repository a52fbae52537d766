// Stand-in for GooglePlayServicesUtil of Google Play services, which no registry serves: always
// reports the services available, since the stand-ins in com.google.android.gms need nothing else.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public final class GooglePlayServicesUtil {
	private static final String TAG = "GooglePlayServicesUtil";

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		Log.d(TAG, "isGooglePlayServicesAvailable: SUCCESS (stand-in)");
		return ConnectionResult.SUCCESS;
	}
}
