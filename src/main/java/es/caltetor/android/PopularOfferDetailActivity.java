/*
 * Shows a swipeable pager of popular offers that are passed whole through the starting intent,
 * with no further loading. getOffers reads the list back from the intent extra, and
 * getCurrentOffer indexes it by the pager's current item. getFragmentAdapter builds one
 * OfferWithSimilarsDetailFragment per offer.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;

import es.caltetor.android.api.Offer;

import java.util.ArrayList;

public class PopularOfferDetailActivity extends TpOfferDetailActivity {

	private static final String EXTRA_POPULAR_OFFERS_KEY = "PopularOffers";

	/**
	 * The list travels as a Serializable extra. UPPER_VIEW_ACTIVITY_KEY records the caller's class
	 * name.
	 */
	public static void start(Context context, int offerPosition, ArrayList<Offer> populars){
		Intent intent = new Intent(context, PopularOfferDetailActivity.class);
		// The position is stored under the parent's EXTRA_POSITION_KEY.
		intent.putExtra(EXTRA_POSITION_KEY, offerPosition);
		intent.putExtra(EXTRA_POPULAR_OFFERS_KEY, populars);
		intent.putExtra(UPPER_VIEW_ACTIVITY_KEY, context.getClass().getName());
		context.startActivity(intent);
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<Offer> getOffers(){
		return (ArrayList<Offer>)getIntent().getSerializableExtra(EXTRA_POPULAR_OFFERS_KEY);
	}
	
	@Override
	protected Offer getCurrentOffer() {
		return getOffers().get(offerDetailsViewPager.getCurrentItem());
	}

	@Override
	protected FragmentStatePagerAdapter getFragmentAdapter() {
		return new PopularOfferDetailFragmentAdapter<Offer>(getSupportFragmentManager(), getOffers()); 
	}

	@Override
	protected String getFilterQuery() {
		// No search query applies to popular offers, so null is returned.
		return null;
	}
}
