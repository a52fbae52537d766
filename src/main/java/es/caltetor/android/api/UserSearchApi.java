/*
 * Runs a user text search filtered by category, price range and an mp_only flag, requesting one
 * page at a time. The filters are read once from the bundle in the constructor; each search call
 * rebuilds the full URL with the given page number and parses the reply as a user search response.
 */
package es.caltetor.android.api;

import android.content.Context;
import android.os.Bundle;

import es.caltetor.android.TpIntent;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UserSearchApi extends SearchApi<Offer> {

	private boolean mpOnly;
	private String minPrice;
	private String maxPrice;

	public UserSearchApi(Context context, Bundle searchArguments, HttpClient httpClient) {
		super(context, searchArguments, httpClient);
		minPrice = searchArguments.getString(TpIntent.EXTRA_FILTER_MIN_PRICE);
		maxPrice = searchArguments.getString(TpIntent.EXTRA_FILTER_MAX_PRICE);
		mpOnly = searchArguments.getBoolean(TpIntent.EXTRA_FILTER_MP_ONLY);
	}

	@Override
	public SearchApiResponse<Offer> search(int nextPage) throws Exception {
		// Filters go into the query string, encoded by URLEncodedUtils; "wt=json" asks for a JSON
		// reply.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("minprice", minPrice));
		params.add(new BasicNameValuePair("maxprice", maxPrice));
		params.add(new BasicNameValuePair("mp_only", ""+mpOnly));
		params.add(new BasicNameValuePair("wt", "json"));

		// "-1" stands for no category, the same marker the response uses for no selected category.
		String categoryId = category==null?"-1":category.getId();
		// The query must be present in the bundle; it is trimmed and form-encoded, so " red shoes
		// " becomes "red+shoes", and page 2 with no category gives
		// ".../-1/red+shoes/2?minprice=...".
		String url = String.format("%s/offers/searchoffersforpartner/%s/%s/%s/%s/%s?%s", baseUri, countryCode, partnerId, categoryId, URLEncoder.encode(queryTerm.trim(), "UTF-8"), nextPage, URLEncodedUtils.format(params, "UTF-8"));
		return new UserSearchApiResponse(context, httpClient.getJSONObjectCached(url));
	}
	
}
