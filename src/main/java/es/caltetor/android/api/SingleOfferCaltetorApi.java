/*
 * Loads a single offer by id for the configured country and partner. getInstance fills the
 * endpoint settings from string resources; getOffer builds the lookup URL, fetches the JSON
 * through the inherited cached call and hands it to SingleOfferResponse, letting any fetch or
 * parse error propagate to the caller.
 */
package es.caltetor.android.api;

import android.content.Context;

import es.caltetor.android.R;

import org.json.JSONObject;

public class SingleOfferCaltetorApi extends HttpClient {

	private final String baseUri;
	private final String partnerId;
	private final String countryCode;
	private final String offerId;

	public SingleOfferCaltetorApi(String baseUri, String countryCode, String partnerId, String offerId) {
		this.baseUri = baseUri;
		this.countryCode = countryCode;
		this.partnerId = partnerId;
		this.offerId = offerId;
	}

	public Offer getOffer() throws Exception {
		// With base "B", country "es", partner "p" and id "42" this gives
		// "B/offers/searchofferbyid/es/p/42?wt=json".
		String url = String.format("%s/offers/searchofferbyid/%s/%s/%s?wt=json", baseUri, countryCode, partnerId, offerId);
		JSONObject jsonObject = getJSONObjectCached(url);
		return new SingleOfferResponse(jsonObject).getOffer();
	}

	public static SingleOfferCaltetorApi getInstance(Context context, String offerId) {
		String baseUri = context.getString(R.string.api_base_uri);
		String partnerId = context.getString(R.string.partner_id);
		String countryCode = context.getString(R.string.country);
		return new SingleOfferCaltetorApi(baseUri , countryCode, partnerId, offerId);
	}

}
