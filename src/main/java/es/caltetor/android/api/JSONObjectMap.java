package es.caltetor.android.api;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A flat JSON object as a map of its keys to their string values.
 */
public class JSONObjectMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public JSONObjectMap(JSONObject node) throws JSONException {
		Iterator<String> keys = node.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			put(key, node.getString(key));
		}
	}
}
