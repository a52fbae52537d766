/*
 * Adds favourite and share items to an offer detail screen whose subclasses provide the current
 * offer and search query. onConfigureActionBar creates both items before the base setup adds the
 * search field. Each onPageSelected resets the favourite item and removes its listener. A
 * background task then checks whether the shown offer is a favourite and, if the user is still on
 * that offer, sets the icon and an add/remove listener. Share is shown only for offers where isMp
 * is false.
 */
package es.caltetor.android;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.octo.android.robospice.persistence.exception.SpiceException;

import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;

import java.util.HashMap;

public abstract class TpOfferDetailActivity extends OfferDetailActivity {
  private MenuItem favouriteMenuItem;
  private MenuItem shareMenuItem;
  /**
   * The icon shown while a lookup is pending. Each response or failure updates it, so the next
   * page starts from the last known state.
   */
  private int defaultFavouriteIconId;
  /**
   * Compared with each task's snapshot to drop results for offers the user has already swiped away
   * from.
   */
  private Offer currentOffer;

  @Override
  protected void onConfigureActionBar(Menu menu, ActionBar supportActionBar) {
    // Order 1 places it after share, which uses order 0.
    favouriteMenuItem = menu.add(0, R.id.menu_item_favourite, 1, "");
    // Always shown in the action bar
    favouriteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    defaultFavouriteIconId = R.drawable.ic_menu_favourite_off;

    shareMenuItem = menu.add(0, R.id.menu_item_share, 0, getString(R.string.menu_item_share))
        .setIcon(R.drawable.ic_menu_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
            // Aggiungo tutti i parametri per avere maggiori informazioni nei log di Flurry
            HashMap<String, String> trackingParameters = getCurrentOffer().getFlurryTrackingParameters();
            trackingParameters.put("searchTerm", getFilterQuery());
            trackingParameters.put("trackingEvent", Tracking.SHARE);
            startSharingIntent(getCurrentOffer(), trackingParameters);
            return true;
          }
        });
    // Set to action bar. If no space on it, in overflow menu
    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    // Stays hidden until onPageSelected knows which offer is shown.
    shareMenuItem.setVisible(false);

    super.onConfigureActionBar(menu, supportActionBar);
  }

  @Override
  protected void onPageSelected(int position) {
    super.onPageSelected(position);
    // Without a listener, a tap during the lookup does nothing.
    favouriteMenuItem.setIcon(defaultFavouriteIconId).setOnMenuItemClickListener(null);

    currentOffer = getCurrentOffer();

    if (currentOffer != null) {
      shareMenuItem.setVisible(!currentOffer.isMp());
      new ConnectionAwareAsyncTask<Void>(this, false) {

        private Offer lookedUpOffer;
        private boolean thisOfferIsFavourite;

        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          // Snapshot taken before the background work, so the lookup uses the offer shown when the
          // task started, even if the page changes meanwhile.
          lookedUpOffer = currentOffer;
        }

        @Override
        protected Void doInBackground() throws Exception {
          thisOfferIsFavourite = Favourites.getInstance(TpOfferDetailActivity.this).isFavourite(lookedUpOffer);
          return null;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
          // On failure, the disabled icon is shown but the item still gets a listener. That icon
          // becomes the default for the following pages.
          favouriteMenuItem.setIcon(R.drawable.ic_menu_favourites_disabled).setOnMenuItemClickListener(
              new AddRemoveFavouriteMenuItemClickListener(TpOfferDetailActivity.this, currentOffer, getFilterQuery()));

          defaultFavouriteIconId = R.drawable.ic_menu_favourites_disabled;
        }

        @Override
        protected void onResponse(Void result) {
          // Drops stale results. If the user moves from offer A to B before A's lookup returns,
          // A's answer does not touch the item now showing B.
          if (currentOffer != null && currentOffer.id.equals(lookedUpOffer.id)) {
            defaultFavouriteIconId = thisOfferIsFavourite ? R.drawable.ic_menu_favourite_on
                : R.drawable.ic_menu_favourite_off;
            favouriteMenuItem.setIcon(defaultFavouriteIconId).setOnMenuItemClickListener(
                new AddRemoveFavouriteMenuItemClickListener(TpOfferDetailActivity.this, lookedUpOffer, getFilterQuery()));

            // The favourite item becomes visible only here, after a lookup for the current offer
            // succeeds.
            favouriteMenuItem.setVisible(true);
          }
        }
      }.execute();
    } else {
      // With no current offer, both items are hidden.
      shareMenuItem.setVisible(false);
      favouriteMenuItem.setVisible(false);
    }

  }

  protected abstract Offer getCurrentOffer();

  /**
   * @return the query that generated the search result set
   */
  protected abstract String getFilterQuery();

}
