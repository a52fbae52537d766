/*
 * Loads related offers page by page for the list under an offer, dropping the offer being shown by
 * comparing ids.
 */
package es.caltetor.android;

import android.app.Activity;

import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SearchApi;
import es.caltetor.android.api.SearchApiResponse;

import java.util.ArrayList;

public class RelatedOffersArrayAdapter extends CategoryOffersArrayAdapter {

	protected final String idToExclude;

	public RelatedOffersArrayAdapter(Activity activity, SearchApi<Offer> api, String idToExclude) {
		super(activity, R.layout.no_similar_offers, api);
		this.idToExclude = idToExclude;
	}

	@Override
	public ArrayList<Offer> getData() throws Exception {
		SearchApiResponse<Offer> offers = api.search(this.currentPage);
		// Only the first page records the total result count, on the API's shared category object.
		if(this.currentPage == 1)
			this.api.category.offersTotalCount = offers.getTotalCount();
		ArrayList<Offer> responseOffers = offers.getOffers();
		ArrayList<Offer> returnOffers = new ArrayList<Offer>();
		// Filtering can leave a page with fewer offers than the API returned.
		for (int i = 0; i < responseOffers.size(); i++) {
			Offer offer = responseOffers.get(i);
			if(!(offer.id.equals(idToExclude)))
				returnOffers.add(offer);
		}
		return returnOffers;
	}

}
