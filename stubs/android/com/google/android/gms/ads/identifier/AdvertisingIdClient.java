// Stand-in for AdvertisingIdClient of Google Play services, which no registry serves: gives an
// advertising id made once per install and kept in the preferences. With no user setting to read,
// it reports ad tracking as limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static final String TAG = "AdvertisingIdClient";
	private static final String PREFERENCES = "advertising_id_stand_in";
	private static final String PROPERTY_AD_ID = "advertising_id";

	public static final class Info {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		public Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString(PROPERTY_AD_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(PROPERTY_AD_ID, id).commit();
		}
		Log.d(TAG, "getAdvertisingIdInfo " + id);
		return new Info(id, true);
	}
}
