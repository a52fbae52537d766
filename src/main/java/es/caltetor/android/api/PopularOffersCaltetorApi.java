/*
 * Fetches the list of popular offers for the configured country and partner and turns it into
 * Offer objects. getInstance reads the base URI, partner id and country from string resources;
 * getOffers then builds the URL, gets the JSON through the inherited cached HTTP call and parses
 * it as a user search response.
 */
package es.caltetor.android.api;

import android.content.Context;

import es.caltetor.android.R;

import java.util.ArrayList;

public class PopularOffersCaltetorApi extends HttpClient{

	private final String baseUri;
	private final String partnerId;
	private final String countryCode;
	private Context context;

	protected PopularOffersCaltetorApi(Context context, String baseUri, String countryCode, String partnerId) {
		this.context = context;
		this.baseUri = baseUri;
		this.countryCode = countryCode;
		this.partnerId = partnerId;
	}

	public ArrayList<Offer> getOffers() throws Exception {
        // With base "B", country "es" and partner "p" this gives "B/es/p/populars?wt=json".
        String url = String.format("%s/%s/%s/populars?%s", baseUri, countryCode, partnerId, "wt=json");
		return new UserSearchApiResponse(context, getJSONObjectCached(url)).getOffers();
	}

	public static PopularOffersCaltetorApi getInstance(Context context) {
		String baseUri = context.getString(R.string.api_base_uri);
		String partnerId = context.getString(R.string.partner_id);
		String countryCode = context.getString(R.string.country);
		return new PopularOffersCaltetorApi(context, baseUri, countryCode, partnerId);
	}

}
