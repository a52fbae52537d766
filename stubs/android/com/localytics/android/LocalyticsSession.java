// Stand-in for the Localytics analytics SDK, which no registry serves: logs what it gets.
package com.localytics.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class LocalyticsSession {
	protected static final String TAG = "Localytics";

	protected final Context context;

	public LocalyticsSession(Context context) {
		this.context = context;
	}

	public void open() {
		Log.d(TAG, "open");
	}

	public void close() {
		Log.d(TAG, "close");
	}

	public void upload() {
		Log.d(TAG, "upload");
	}

	public void tagEvent(String event) {
		tagEvent(event, null, null, 0);
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		tagEvent(event, attributes, null, 0);
	}

	public void tagEvent(String event, Map<String, String> attributes, List<String> customDimensions, long customerValueIncrease) {
		Log.d(TAG, "tagEvent " + event + " " + attributes + " dimensions " + customDimensions
				+ " value " + customerValueIncrease);
	}

	public void tagScreen(String screen) {
		Log.d(TAG, "tagScreen " + screen);
	}

	public void handlePushReceived(Intent intent) {
		Log.d(TAG, "handlePushReceived " + intent.getExtras());
	}

	/**
	 * Returns the label of the range that value falls in. steps holds the ascending lower bounds
	 * of the ranges, each range ending just before the next bound: with {0, 10, 20} the labels are
	 * "less than 0", "0-9", "10-19" and "20 and above".
	 */
	public static String createRangedAttribute(int value, int[] steps) {
		if (steps == null || steps.length == 0) {
			throw new IllegalArgumentException("steps must hold at least one bound");
		}
		for (int i = 1; i < steps.length; i++) {
			if (steps[i] <= steps[i - 1]) {
				throw new IllegalArgumentException("steps must be strictly ascending");
			}
		}
		if (value < steps[0]) {
			return "less than " + steps[0];
		}
		for (int i = 0; i < steps.length - 1; i++) {
			if (value < steps[i + 1]) {
				return steps[i] + "-" + (steps[i + 1] - 1);
			}
		}
		return steps[steps.length - 1] + " and above";
	}
}
