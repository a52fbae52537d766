/*
 * Extends the single-offer detail into a list. The detail view and a section header become list
 * headers, and the rows below them come from a RelatedOffersArrayAdapter that leaves out the
 * current offer. getRelatedOffersApi, called first in onCreateView, picks the search API and, as a
 * side effect, the activity class that row clicks open. A click passes the adapter's loaded items,
 * the chosen index and the search category and query to that class's static start method, which is
 * found by reflection.
 */
package es.caltetor.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import es.caltetor.android.api.Category;
import es.caltetor.android.api.FpnSearchApi;
import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.RelatedOffersSearchApi;
import es.caltetor.android.api.SearchApi;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Shows the offer detail as a list header, followed by related offers searched by the offer's FPN
 * (or, without one, by its name) within its own category.
 */
public class OfferWithSimilarsDetailFragment extends OfferDetailFragment {

	protected RelatedOffersArrayAdapter relatedOffersArrayAdapter;
	
	protected View offerDetailFragmentView;
	
	/**
	 * Set by getRelatedOffersApi; the class must declare a static start(Context, ArrayList, int,
	 * Bundle), which is looked up by reflection.
	 */
	protected Class<? extends ResultOfferDetailActivity> relatedOffersActivityClass;
	
	public static OfferWithSimilarsDetailFragment newInstance(Offer offer, String searchQuery, String eventName, String eventSource){
		Bundle args = newBundle(offer, searchQuery, eventName, eventSource);
		OfferWithSimilarsDetailFragment fragment = new OfferWithSimilarsDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	protected Category getCurrentCategory(Offer offer){
		return new Category(offer.categoryName, 1, offer.categoryId);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.offer_and_related_fragment, container, false);
		final Offer offer = (Offer) getArguments().getSerializable(OFFER);
		try {
			final SearchApi<Offer> relatedOffersApi = getRelatedOffersApi();
			relatedOffersArrayAdapter = new RelatedOffersArrayAdapter(this.getActivity(),
					relatedOffersApi, offer.id);
			
			final ListView similarOffersListView = (ListView)linearLayout.findViewById(R.id.offer_and_related_listview);
			// Passes a null container because the view is placed as a list header, not in the
			// fragment's container.
			offerDetailFragmentView = this.getOfferDetailView(inflater, null);
			similarOffersListView.addHeaderView(offerDetailFragmentView);
			// A second header is added, so the list's header count becomes two before the related
			// rows start.
			similarOffersListView.addHeaderView(inflater.inflate(R.layout.offer_and_related_header, similarOffersListView, false));
			similarOffersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps on the headers are ignored; only related rows open the detail pager.
					if(position >= similarOffersListView.getHeaderViewsCount()){
						try {
							Bundle args = new Bundle();
							args.putSerializable(TpIntent.EXTRA_FILTER_CATEGORY, relatedOffersApi.category);
							args.putString("query", relatedOffersApi.queryTerm);
							args.putString(CalteTorDrawerActivity.UPPER_VIEW_ACTIVITY_KEY, OfferWithSimilarsDetailFragment.this.getActivity().getIntent().getStringExtra(CalteTorDrawerActivity.UPPER_VIEW_ACTIVITY_KEY));
							Method method = relatedOffersActivityClass.getMethod("start", Context.class, ArrayList.class, int.class, Bundle.class);
							// Converts a list position to an adapter index: with the two headers,
							// position 2 maps to the first related offer, index 0.
							int offerIndex = position - similarOffersListView.getHeaderViewsCount();
							// The static method is invoked with a null receiver; the pager
							// receives the adapter's current items list and the extras built
							// above.
							method.invoke(null, OfferWithSimilarsDetailFragment.this.getActivity(), relatedOffersArrayAdapter.items, offerIndex, args);
						} catch (Exception e) {
							new DetailedRuntimeException(e);
						}
					}
				}
			});
			similarOffersListView.setAdapter(relatedOffersArrayAdapter);
			return linearLayout;
		} catch (Exception e) {
			throw new DetailedRuntimeException(e);
		}
	}
	
	protected SearchApi<Offer> getRelatedOffersApi() {
		// FpnResultOfferDetailActivity is the default and is kept when the offer has an fpn, which
		// then becomes the query for an FpnSearchApi.
		this.relatedOffersActivityClass = FpnResultOfferDetailActivity.class;
		Offer offer = (Offer) getArguments().getSerializable(OFFER);
		Bundle args = new Bundle();
		// Both branches search within the offer's own category, built by getCurrentCategory.
		args.putSerializable(TpIntent.EXTRA_FILTER_CATEGORY,this.getCurrentCategory(offer));
		if (!offer.hasFpn()) {
			// Without an fpn, related offers are searched by the offer's name in its category.
			this.relatedOffersActivityClass = RelatedOfferDetailActivity.class;
			args.putString("query", offer.getName());
			return new RelatedOffersSearchApi(this.getActivity(), args, new HttpClient());
		}
		args.putString("query", offer.getFpn());
		return new FpnSearchApi(this.getActivity(), args, new HttpClient());
	}
	

}
