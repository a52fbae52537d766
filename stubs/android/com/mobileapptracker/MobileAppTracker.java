// Stand-in for the MobileAppTracker (MAT) SDK, which no registry serves: logs what it gets.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private static MobileAppTracker instance;

	private MobileAppTracker(String advertiserId, String conversionKey) {
		Log.d(TAG, "init advertiser " + advertiserId + " key " + conversionKey);
	}

	/**
	 * Returns null until init has been called.
	 */
	public static synchronized MobileAppTracker getInstance() {
		return instance;
	}

	public static synchronized void init(Context context, String advertiserId, String conversionKey) {
		if (instance == null) {
			instance = new MobileAppTracker(advertiserId, conversionKey);
		}
	}

	/**
	 * Only logs; the MAT SDK sends session and action measurements to its servers.
	 */
	public void measureSession() {
		Log.d(TAG, "measureSession");
	}

	public void measureAction(String event, double revenue, String currencyCode) {
		Log.d(TAG, "measureAction " + event + " " + revenue + " " + currencyCode);
	}

	public void setReferralSources(Activity activity) {
		Log.d(TAG, "setReferralSources " + activity.getClass().getName());
	}

	public void setGoogleAdvertisingId(String adId, boolean isLimitAdTrackingEnabled) {
		Log.d(TAG, "setGoogleAdvertisingId " + adId + " limited " + isLimitAdTrackingEnabled);
	}

	public void setAndroidId(String androidId) {
		Log.d(TAG, "setAndroidId " + androidId);
	}
}
