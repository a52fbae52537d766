/*
 * Obtains a GCM registration id once per app version and reports it to a listener. register checks
 * that Play services are available, reuses the stored id if it was saved under the current version
 * code, and otherwise registers in the background, then stores the new id with that version. The
 * listener is a no-op until setOnRegisteredCallback is called, so it must be set before register
 * to receive the id.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMRegistration {
	private static GCMRegistration instance;
	private Context context;
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private OnGCMRegistrationListener registeredCallback;

	/**
	 * Keeps the context from the first call for the life of the instance; contexts passed to later
	 * calls are ignored.
	 */
	public static GCMRegistration getInstance(Context context) {
		if (instance != null) {
			return instance;
		} else {
			instance = new GCMRegistration(context);
			return instance;
		}
	}

	private GCMRegistration(Context context) {
		this.context = context;
		registeredCallback = new OnGCMRegistrationListener() {
			@Override
			public void onRegistration(String registrationId) {
			}
		};
	}

	public void register() {
		if (checkPlayServices()) {
			String regid = getRegistrationId();
			// An empty id means none is stored or the stored one belongs to another app version.
			if (regid.isEmpty()) {
				registerInBackground();
			} else {
				registrationCompleted(regid);
				Log.d(getClass().toString(), regid);
			}
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		return resultCode == ConnectionResult.SUCCESS;
	}

	private String getRegistrationId() {
		String registrationId = getGCMPreferences().getString(PROPERTY_REG_ID,
				"");
		// MIN_VALUE as the default means a missing stored version never matches; with current
		// version 12, a missing entry gives MIN_VALUE, which is not 12, so an empty id is
		// returned.
		int registeredVersion = getGCMPreferences().getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registrationId.isEmpty() || registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences() {
		return context.getSharedPreferences(HomeActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * The network registration runs in doInBackground; onResponse then stores the id before
	 * notifying the listener, so a later register call finds it.
	 */
	private void registerInBackground() {
		(new ConnectionAwareAsyncTask<String>(
				this.context, false)
				{

					@Override
					protected void onResponse(String registrationId) {					
						storeRegistrationId(registrationId);
						registrationCompleted(registrationId);
						Log.d(GCMRegistration.class.toString(), registrationId);
					}

					@Override
					protected String doInBackground() throws Exception {
						GoogleCloudMessaging gcm = GoogleCloudMessaging
								.getInstance(context);
						return gcm.register(SENDER_ID);
					}
					
				}
				).execute();
	}

	private void storeRegistrationId(String regid) {
		final SharedPreferences prefs = getGCMPreferences();
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regid);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously, so the stored id is readable as soon as this method
		// returns.
		editor.commit();
	}

	private void registrationCompleted(String registrationId) {
		registeredCallback.onRegistration(registrationId);
	}

	private int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found yields -1 as its version.
			return -1;
		}
	}

	public void setOnRegisteredCallback(OnGCMRegistrationListener listener) {
		this.registeredCallback = listener;
	}

}
