/*
 * Toggles an offer's favourite state when its menu item is clicked. Each click starts a new
 * background task. The task checks whether the offer is already a favourite, then removes it or
 * adds it under the search term. Back on the UI thread, the item's icon and title are switched to
 * the opposite action and a short toast confirms the change. A connection failure shows a long
 * error toast instead. The `wasAFavourite` field carries the state read in the background over to
 * the UI callback.
 */
package es.caltetor.android;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;

public class AddRemoveFavouriteMenuItemClickListener implements  MenuItem.OnMenuItemClickListener {
	private Activity context;
    private final Offer offer;
	private final String searchTerm;

    public AddRemoveFavouriteMenuItemClickListener(Activity context, Offer o, String uniqueSearchTerm) {
    	this.context = context;
        this.offer = o;
        this.searchTerm = uniqueSearchTerm;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new  AsyncAddRemoveFavourite(context, item).execute();

        return true;
    }

    private final class  AsyncAddRemoveFavourite extends ConnectionAwareAsyncTask<Void> {

        private MenuItem menuItem;
        /**
         * Written in `doInBackground` and read in `onResponse`, so the UI update matches the state
         * found before the toggle rather than after it.
         */
        private boolean wasAFavourite;
        private Favourites favourites;
        
        private  AsyncAddRemoveFavourite(Activity context, MenuItem menuItem) {
			// `false` means no loading dialog is shown while the favourite is toggled.
			super(context, false);
            this.menuItem = menuItem;
            this.favourites = Favourites.getInstance(context);
        }

        @Override
        protected Void doInBackground() throws Exception {
            wasAFavourite = favourites.isFavourite(offer);
            if (wasAFavourite) {
                this.favourites.remove(offer);
            }
            else {
                // The search term is stored together with the new favourite; removal needs only
                // the offer.
                this.favourites.add(offer, searchTerm);
            }
            return null;
        }

        @Override
        protected void onResponse(Void result) {
        	int toastTextId;
            if (wasAFavourite) {
                // The offer was removed, so the item now offers to add it again.
                menuItem
                	.setIcon(R.drawable.ic_menu_favourite_off)
                	.setTitle(context.getString(R.string.menu_item_favourite_add));
                toastTextId = R.string.removed_from_favourites;
            }
            else {
            	menuItem
            		.setIcon(R.drawable.ic_menu_favourite_on)
            		.setTitle(context.getString(R.string.menu_item_favourite_remove));
                toastTextId = R.string.added_to_favourites;
            }
            Toast toast = Toast.makeText(context, toastTextId, Toast.LENGTH_SHORT);
  			// The toast is placed at the top right, 60 pixels below the top edge; the failure
  			// toast below uses the same placement.
  			toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 60);
  			toast.show();
  		}

        @Override
		protected void onFailure() {
        	Toast toast = Toast.makeText(this.context, R.string.connection_error , Toast.LENGTH_LONG);
  			toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 60);
  			toast.show();
		}
    }
}
