// Stand-in for the OpenUDID library, which no registry serves: one random id per install, kept in
// the preferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class OpenUDIDManager {
	private static final String TAG = "OpenUDIDManager";
	private static final String PREFERENCES = "openudid";
	private static final String PROPERTY_ID = "openudid";

	private static String openUDID;

	private OpenUDIDManager() {
	}

	/**
	 * Loads the id of this install, making and storing it on the first call.
	 */
	public static synchronized void sync(Context context) {
		if (openUDID != null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString(PROPERTY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(PROPERTY_ID, id).commit();
			Log.d(TAG, "new id " + id);
		}
		openUDID = id;
	}

	/**
	 * Returns null before sync.
	 */
	public static synchronized String getOpenUDID() {
		return openUDID;
	}
}
