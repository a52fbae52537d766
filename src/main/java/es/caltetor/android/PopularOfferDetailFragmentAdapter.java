/*
 * Pager adapter over a fixed list: each page is an OfferWithSimilarsDetailFragment with no search
 * query, the default event name and an empty source, and the page count equals the list size.
 */
package es.caltetor.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import es.caltetor.android.api.Offer;

import java.util.ArrayList;

public class PopularOfferDetailFragmentAdapter<E> extends FragmentStatePagerAdapter {

	protected final ArrayList<E> offers;
	
	public PopularOfferDetailFragmentAdapter(FragmentManager fm, ArrayList<E> offers) {
		super(fm);
		this.offers = offers;
	}

	public Fragment getItem(int index) {
		return OfferWithSimilarsDetailFragment.newInstance((Offer)offers.get(index), null, Tracking.OFFER_DETAILS, "");
	}

	public int getCount() {
		return this.offers.size();
	}
	
}
