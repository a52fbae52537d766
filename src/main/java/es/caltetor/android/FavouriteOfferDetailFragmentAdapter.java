/*
 * Pages over favourites, building FavouriteOfferDetailFragment pages that carry the event source.
 */
package es.caltetor.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import es.caltetor.android.api.FavouriteOffer;

import java.util.ArrayList;

public class FavouriteOfferDetailFragmentAdapter extends DiscountedOfferDetailFragmentAdapter<FavouriteOffer> {
    public FavouriteOfferDetailFragmentAdapter(FragmentManager fm, ArrayList<FavouriteOffer> offers,
                                               String flurryEventSource) {
        super(fm, offers, flurryEventSource);
    }

    @Override
    public Fragment getItem(int index) {
        // Unlike the parent, passes flurryEventSource on to each page.
        return FavouriteOfferDetailFragment.newInstance(offers.get(index), flurryEventSource);
    }

}
