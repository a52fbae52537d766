/*
 * A paged list of offers for one category. The first page loads when the first observer registers.
 * While more offers remain on the server, one extra placeholder row follows the loaded ones.
 * Drawing that row increments `currentPage` and requests the next page, which is appended to the
 * list. `getData` searches the current page through the API and logs a Flurry event on each
 * successful load.
 */
package es.caltetor.android;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SearchApi;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryOffersArrayAdapter extends ListViewAsyncArrayAdapter<Offer> {
	/**
	 * Pages are counted from 1, and this value is passed straight to `api.search`.
	 */
	protected int currentPage = 1;
    protected SearchApi<Offer> api;

	public CategoryOffersArrayAdapter(Activity callingActivity, int resIdNoOffersPlaceholder, SearchApi<Offer> api) {
		super(callingActivity, R.layout.offer_listview_item, resIdNoOffersPlaceholder);
		this.api = api;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);

		// start loading the first page once an observer is registered
		refreshData();
	}
	
	@Override
	public int getCount() {

		int itemsCount;
		// Before any data arrives, or after an error, the count comes from the base class, so no
		// extra paging row is added.
		if (isEmpty() || errorStatus)
			itemsCount = super.getCount();
		else {
			// For example, if the total were 45 and `PAGE_SIZE` were 20, pages 1 and 2 would add a
			// placeholder row (45 > 20, 45 > 40), but page 3 would not (45 > 60 is false).
			itemsCount = getDataSize() + ((hasNextPage()) ? 1 : 0);
		}
		return itemsCount;
	}

	private boolean hasNextPage() {
		// More pages exist while the server's total exceeds the number of offers covered by the
		// pages requested so far.
		return api.category.offersTotalCount > currentPage * SearchApi.PAGE_SIZE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;
		
		if (isPlaceholderPosition(position)) {
			// The guard stops a second request while one is loading, after a failure, and before
			// the first page has arrived. Without it, every redraw of the placeholder would skip a
			// page.
			if (!loadingStatus && !errorStatus && !isEmpty()) {
				currentPage++;
				refreshData();
			}
			v = getPlaceholderView();
		}
		else
			v =  super.getView(position, convertView, parent);
		
		return v;
	}

	@Override
	public View getItemView(Offer item, int position,  View convertView, ViewGroup parent) {

		((OfferListViewItem) convertView).setOffer(item);

		return convertView;
	}

	@Override
	public ArrayList<Offer> getData() throws Exception {
		// `currentPage` has already been incremented by `getView` when the next page is fetched.
		ArrayList<Offer> offers = api.search(currentPage).getOffers();
		
		// offers were successfully loaded -> send analytics info
    	HashMap<String, String> analyticsParams = new HashMap<String, String>();
    	analyticsParams.put("searchTerm", api.queryTerm);
    	analyticsParams.put("page", String.valueOf(currentPage));
    	analyticsParams.put("numProducts", Integer.toString(api.category.offersTotalCount));
    	analyticsParams.put("categoryName", api.category.getName());
        analyticsParams.put("categoryId", api.category.getId());
    	FlurryAgent.logEvent(Tracking.CATEGORY_SEARCH, analyticsParams);

		return offers;
	}

}
