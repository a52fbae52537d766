/*
 * Pages through offer details for a search result list and grows that list as more results come
 * back from the search API. The offers list is the caller's own reference, so offers appended by
 * onResponse are visible to the caller too. While offersTotalCount exceeds the loaded count,
 * getCount adds one trailing page, which getItemFragment fills with a NoConnectionFragment.
 */
package es.caltetor.android;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SearchApi;

import java.util.ArrayList;

public class OfferDetailFragmentAdapter extends ConnectionAwareFragmentStatePagerAdapter<ArrayList<Offer>> {

	private final ArrayList<Offer> offers;
	private SearchApi<Offer> searchApi;
	
	public OfferDetailFragmentAdapter(Context context, FragmentManager fm, ArrayList<Offer> offers, SearchApi<Offer> searchApi) {
		super(fm, context);
		this.offers = offers;
		this.searchApi = searchApi;
	}

	@Override
	protected ArrayList<Offer> doInBackground() throws Exception {
		// The next page number is the number of pages already loaded plus one; if PAGE_SIZE were
		// 20, 40 loaded offers would give ceil(2.0) + 1 = 3.
		int nextPageIndex = (int) (Math.ceil(offers.size() / (double) SearchApi.PAGE_SIZE) + 1);
		return searchApi.search(nextPageIndex).getOffers();
	}

	@Override
	protected void onResponse(ArrayList<Offer> response) {
		offers.addAll(response);
	}
	
	@Override
	public int getCount() {
		// One extra page is added while offersTotalCount exceeds the loaded count. For example, a
		// total of 51 with 50 loaded gives 51 pages; a total of 50 with 50 loaded gives 50.
		return this.getItemsCount() + ((this.searchApi.category.offersTotalCount > this.getItemsCount()) ? 1 : 0);
	}

	@Override
	protected Fragment getItemFragment(int position) {
		// Positions past the loaded offers, meaning the extra page from getCount, show a
		// NoConnectionFragment.
		return position < offers.size() ? 
			OfferDetailFragment.newInstance(offers.get(position), this.searchApi.queryTerm) :
			new NoConnectionFragment();
	}

	@Override
	protected int getItemsCount() {
		return offers.size();
	}	
}
