/*
 * Requests one page of offers related to the current query and category, and writes the total
 * count from the response back onto the category object.
 */
package es.caltetor.android.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class RelatedOffersSearchApi extends SearchApi<Offer> {

	public RelatedOffersSearchApi(Context context, Bundle searchBundle, HttpClient httpClient) {
		super(context, searchBundle, httpClient);
	}
	
	@Override
	public SearchApiResponse<Offer> search(int pageNumber) throws Exception {
		// The query is percent-encoded with Uri.encode; category must be non-null because its id
		// is read here.
		String url = String.format("%s/%s/offers/related?wt=json&page=%s&partnerid=%s&search=%s&categoryid=%s", baseUri, countryCode, pageNumber, partnerId, Uri.encode(queryTerm), category.getId());
		RelatedOffersApiResponse relatedOffersResponse = new RelatedOffersApiResponse(context, httpClient.getJSONObjectCached(url));
		// Side effect: callers holding the same Category object see the updated total.
		category.offersTotalCount = relatedOffersResponse.getTotalCount(); 
		return relatedOffersResponse;
	}

}
