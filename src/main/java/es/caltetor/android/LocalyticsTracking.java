/*
 * Sends a named event with string attributes to a new Localytics session. Only the non-null
 * attribute values are copied into a fresh map, so callers may pass maps with missing values. The
 * shorter overload sends an event value of 0.
 */
package es.caltetor.android;

import android.content.Context;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class LocalyticsTracking {
	public static void tagEvent(Context context, String localyticsName, Map<String, String> attributes) {
		tagEvent(context, localyticsName, attributes,0);
	}
	
	public static void tagEvent(Context context, String localyticsName, Map<String, String> attributes, long eventValueInCents) {
		HashMap<String, String>attributesWithoutNullValues = new HashMap<String, String>();
		for (String attributeName : attributes.keySet()) {
			String attributeValue = attributes.get(attributeName);
			if (attributeValue != null) {
				attributesWithoutNullValues.put(attributeName, attributeValue);
			}
		}
		new LocalyticsSession(context).tagEvent(localyticsName, attributesWithoutNullValues, null, eventValueInCents);
	}
}
