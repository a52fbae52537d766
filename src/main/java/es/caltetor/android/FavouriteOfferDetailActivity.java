/*
 * Pages through the user's favourite offers. The intent carries the serializable list, the
 * starting position, an event source name and the caller's class name.
 * FavouriteOfferDetailFragmentAdapter builds each page with that source name. The filter query and
 * the current offer both come from the favourite at the pager's current index. Selecting a page
 * marks that favourite as read in a background task.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentStatePagerAdapter;

import es.caltetor.android.api.FavouriteOffer;
import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;

import java.util.ArrayList;

public class FavouriteOfferDetailActivity extends TpOfferDetailActivity {
    private static final String FLURRY_EVENT_SOURCE_ID = "flurryEventSource";
    private static final String EXTRA_FAVOURITE_OFFERS = "favouriteOffers";

    /**
     * Builds the intent without starting it; startMe only starts what this returns.
     */
    public static Intent getStartIntent(Context context, ArrayList<FavouriteOffer> favourites, int position, String flurryEventSource) {
        Intent intent = new Intent(context, FavouriteOfferDetailActivity.class);
        intent.putExtra(FLURRY_EVENT_SOURCE_ID, flurryEventSource);
        intent.putExtra(EXTRA_POSITION_KEY, position);
        intent.putExtra(EXTRA_FAVOURITE_OFFERS, favourites);
        intent.putExtra(UPPER_VIEW_ACTIVITY_KEY, context.getClass().getName());
        return intent;
    }

    public static void startMe(Context context, ArrayList<FavouriteOffer> favourites, int position, String flurryEventSource) {
        context.startActivity(getStartIntent(context, favourites, position, flurryEventSource));
    }

    private ArrayList<FavouriteOffer> getFavourites() {
        // Unchecked cast: the extra must be the ArrayList that getStartIntent put in the intent.
        return (ArrayList<FavouriteOffer>) getIntent().getSerializableExtra(EXTRA_FAVOURITE_OFFERS);
    }

    @Override
    protected FragmentStatePagerAdapter getFragmentAdapter() {
        return new FavouriteOfferDetailFragmentAdapter(getSupportFragmentManager(), getFavourites(),
                getIntent().getExtras().getString(FLURRY_EVENT_SOURCE_ID));
    }

    @Override
    protected String getFilterQuery() {
        // Returns the search term saved with the favourite on the current page.
        return getCurrentFavouriteOffer().getSearchTerm();
    }

    @Override
    protected void onPageSelected(final int position) {
        // The parent handles the page change first. Marking as read then runs in doInBackground,
        // off the UI thread.
        super.onPageSelected(position);
        // Updating the read status of the current offer
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // position is taken from the selected page rather than read from the pager later,
                // so a quick swipe still marks the page that was actually selected.
                Favourites.getInstance(FavouriteOfferDetailActivity.this).markAsRead(getFavourites().get(position));
                return null;
            }
        }).execute();
    }

    @Override
    protected Offer getCurrentOffer() {
        return getCurrentFavouriteOffer().getOffer();
    }

    private FavouriteOffer getCurrentFavouriteOffer() {
        return getFavourites().get(offerDetailsViewPager.getCurrentItem());
    }

}
