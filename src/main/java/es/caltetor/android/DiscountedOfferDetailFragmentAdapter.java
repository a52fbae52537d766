/*
 * Supplies one detail page per offer, in list order, to a fragment state pager.
 */
package es.caltetor.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import es.caltetor.android.api.DiscountedOffer;

import java.util.ArrayList;

public class DiscountedOfferDetailFragmentAdapter<E extends DiscountedOffer> extends FragmentStatePagerAdapter {
    /**
     * Kept for subclasses; getItem in this class does not use it.
     */
    protected final String flurryEventSource;
    /**
     * The list size is the page count, and getItem indexes straight into the list.
     */
    protected final ArrayList<E> offers;

    public DiscountedOfferDetailFragmentAdapter(FragmentManager fm, ArrayList<E> offers, String flurryEventSource) {
        super(fm);
        this.flurryEventSource = flurryEventSource;
        this.offers = offers;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    /**
     * Builds a new fragment for the given index each time it is asked. The state pager may destroy
     * and rebuild pages, so each page's data travels in its arguments.
     */
    @Override
    public Fragment getItem(int index) {
        DiscountedOffer offer = offers.get(index);
        return DiscountedOfferWithSimilarsDetailFragment.newInstance(offer);
    }
}
