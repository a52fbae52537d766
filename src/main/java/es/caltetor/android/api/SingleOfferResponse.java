/*
 * Turns a single-offer response into an Offer, reading the "product" object directly from the top
 * level of the JSON.
 */
package es.caltetor.android.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleOfferResponse {

	private JSONObject response;
	
	public SingleOfferResponse(JSONObject response) {
		this.response = response;
	}
	
	public Offer getOffer() throws JSONException {
		// Throws JSONException when there is no "product" object.
		JSONObjectMap jsonObjectMap = new JSONObjectMap(response.getJSONObject("product"));
		return new Offer(jsonObjectMap);
	}

}
