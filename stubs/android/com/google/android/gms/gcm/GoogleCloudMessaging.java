// Stand-in for GoogleCloudMessaging of Google Play services, which no registry serves: logs what it
// gets, makes one registration id per install and reads the message type from the intent extras.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String TAG = "GoogleCloudMessaging";
	private static final String PREFERENCES = "gcm_stand_in";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	/**
	 * Type of a normal data message, also given when the intent has no message type.
	 */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the registration id of this install, made on the first call and kept in the
	 * preferences.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No sender ids");
		}
		Log.d(TAG, "register " + Arrays.toString(senderIds));
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String registrationId = preferences.getString(PROPERTY_REG_ID, null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
			preferences.edit().putString(PROPERTY_REG_ID, registrationId).commit();
		}
		return registrationId;
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}

	public void close() {
	}
}
