/*
 * Records a revenue action with the mobile app tracker and creates the tracker from string
 * resources on first use. If measuring throws, a Flurry event carrying the exception message is
 * logged instead.
 */
package es.caltetor.android;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.mobileapptracker.MobileAppTracker;

import java.util.HashMap;

public class MatTracker {
	public static void trackRevenue(Context context) {
		try {
			// A value of 1.0 is sent in the configured currency. Exceptions are caught here, so a
			// failed measurement is logged rather than passed to the caller.
			getMobileAppTrackerInstance(context).measureAction(Tracking.MobileAppTracker.REVENUE_EVENT, 1.0,
					Tracking.MobileAppTracker.REVENUE_CURRENCY);
		} catch (Exception e) {
			HashMap<String, String> flurryTrackingParameters = new HashMap<String, String>();
			flurryTrackingParameters.put("error", e.getMessage());
			FlurryAgent.logEvent(Tracking.MobileAppTracker.MAT_MEASURE_REVENUE_ERROR, flurryTrackingParameters);
		}
	}
	
	public static MobileAppTracker getMobileAppTrackerInstance(Context context) {
		MobileAppTracker matInstance = MobileAppTracker.getInstance();
		// init runs only when no instance exists yet. getInstance is then called again to fetch
		// the instance init built.
		if (matInstance == null) {
			MobileAppTracker.init(context, 
					context.getString(R.string.mobile_app_advertising_id), 
					context.getString(R.string.mobile_app_tracking_conversion_key));
			matInstance = MobileAppTracker.getInstance();
		}

		return matInstance;
	}
}
