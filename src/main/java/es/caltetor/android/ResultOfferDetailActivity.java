/*
 * Pager of offer details for a search result list that can be extended with further search pages.
 * The offers list from the intent is shared with an OfferDetailFragmentAdapter, which appends new
 * pages to it, so getCurrentOffer also sees offers loaded later. getSearchApi is the hook that
 * subclasses override to page with another API. start packs the caller's extras, the list and the
 * starting index into the intent.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SearchApi;
import es.caltetor.android.api.UserSearchApi;

import java.util.ArrayList;

public class ResultOfferDetailActivity extends TpOfferDetailActivity {

	protected static final String EXTRA_OFFERS_KEY = "EXTRA_OFFERS_KEY";

	private ArrayList<Offer> offers;
	private SearchApi<Offer> searchApi;
	private OfferDetailFragmentAdapter resultOfferFragmentAdapter;

	public static void start(Context context, ArrayList<Offer> offers,
			int offerIndex, Bundle args) {
		Intent intent = new Intent(context, ResultOfferDetailActivity.class);
		intent.putExtras(args);
		intent.putExtra(EXTRA_OFFERS_KEY, offers);
		intent.putExtra(EXTRA_POSITION_KEY, offerIndex);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		this.offers = (ArrayList<Offer>) getIntent().getSerializableExtra(
				EXTRA_OFFERS_KEY);
		// The fields are set before super.onCreate so that getFragmentAdapter and getFilterQuery
		// already have them if the parent calls them from its own onCreate.
		this.searchApi = this.getSearchApi();
		this.resultOfferFragmentAdapter = new OfferDetailFragmentAdapter(this,
				this.getSupportFragmentManager(), offers, searchApi);
		super.onCreate(savedInstanceState);
	}
	
	protected SearchApi<Offer> getSearchApi(){
		return new UserSearchApi(this, this.getIntent()
				.getExtras(), new HttpClient());
	}

	@Override
	protected OfferDetailFragmentAdapter getFragmentAdapter() {
		return this.resultOfferFragmentAdapter;
	}

	@Override
	protected String getFilterQuery() {
		return searchApi.queryTerm;
	}

	@Override
	protected Offer getCurrentOffer() {
		// Returns null on the extra trailing page, whose index equals the list size.
		return this.offers.size() > offerDetailsViewPager.getCurrentItem() ? this.offers
				.get(offerDetailsViewPager.getCurrentItem()) : null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.resultOfferFragmentAdapter.dispose();
	}
}
