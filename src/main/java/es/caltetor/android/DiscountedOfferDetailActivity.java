/*
 * Pages through a list of discounted offers. The list arrives as a serializable extra, along with
 * the starting position and the caller's class name. The pager adapter builds one detail page per
 * offer, and the current offer is read from the list at the pager's current index.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;

import es.caltetor.android.api.DiscountedOffer;
import es.caltetor.android.api.Offer;

import java.util.ArrayList;

public class DiscountedOfferDetailActivity extends TpOfferDetailActivity {

    private static final String EXTRA_DISCOUNTED_OFFERS_KEY = "discountedOffers";

    public static void startMe(Context context, int position, ArrayList<DiscountedOffer> discountedOffers) {
        Intent intent = new Intent(context, DiscountedOfferDetailActivity.class);
        intent.putExtra(EXTRA_POSITION_KEY, position);
        intent.putExtra(EXTRA_DISCOUNTED_OFFERS_KEY, discountedOffers);
        // Stores the caller's class name under the inherited UPPER_VIEW_ACTIVITY_KEY.
        intent.putExtra(UPPER_VIEW_ACTIVITY_KEY, context.getClass().getName());
        context.startActivity(intent);
    }

    private ArrayList<DiscountedOffer> getOffers() {
        // Unchecked cast: the extra must be the ArrayList that startMe put in the intent.
        return (ArrayList<DiscountedOffer>) getIntent().getSerializableExtra(EXTRA_DISCOUNTED_OFFERS_KEY);
    }

    @Override
    protected FragmentStatePagerAdapter getFragmentAdapter() {
        return new DiscountedOfferDetailFragmentAdapter<>(getSupportFragmentManager(), getOffers(), "");
    }

    @Override
    protected String getFilterQuery() {
        // Discounted offers carry no filter query here, unlike favourites, which return their
        // saved search term.
        return null;
    }

    @Override
    protected Offer getCurrentOffer() {
        // Positions match because the adapter is built from this same extra in the same order.
        return getOffers().get(offerDetailsViewPager.getCurrentItem()).getOffer();
    }
}
