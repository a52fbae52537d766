/*
 * Reuses the discounted offer binding for favourite offers and adds favourite-specific behaviour:
 * its own click tracking, an unread badge and a long-press context menu. Creating the menu stores
 * the pressed offer in the HomeActivity, whose onContextItemSelected removes or shares it. getData
 * loads all favourites and keeps them, so a tap can open the detail screen at the tapped position.
 */
package es.caltetor.android;

import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.FavouriteOffer;
import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HorizontalFavouriteOffersArrayAdapter extends HorizontalDiscountedOffersArrayAdapter<FavouriteOffer> {
	private ArrayList<FavouriteOffer> favouritesCache;
	private HomeActivity activity;
	
	public HorizontalFavouriteOffersArrayAdapter(HomeActivity context) {
		super(context);
		activity = context;
	}

	@Override
	public View getItemView(final FavouriteOffer item, final int position, View itemView, ViewGroup parent) {
		// The superclass binds the image, name and prices; its click listener is replaced just
		// below.
		itemView = super.getItemView(item, position, itemView, parent);

		final Offer offer = item.getOffer();
		
		itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("position", position+"");
				params.put("favouritesCount", ""+Favourites.getInstance(getContext()).count());
				FlurryAgent.logEvent(Tracking.TAP_ON_SEARCHPAGE_FAVOURITE, params);

				HorizontalFavouriteOffersArrayAdapter.this.tagOnHpSectionEvent(position, "Favourites");
				
				FavouriteOfferDetailActivity.startMe(getContext(), favouritesCache, position, "HomePage");
			}
		});
		
		View discountBadge = itemView.findViewById(R.id.discountBadge);
		// INVISIBLE rather than GONE keeps the badge's space, so read and unread items share the
		// same layout.
		discountBadge.setVisibility(item.isUnread() ? View.VISIBLE : View.INVISIBLE);
		
		itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				MenuInflater menuInflater = new MenuInflater(v.getContext());
				menuInflater.inflate(R.menu.contextual_favourite_menu, menu);
				// This must run before an item is chosen from the menu, because the activity acts
				// on whichever offer was last stored here.
				activity.setOfferFromContextMenu(offer);
			}
		});
		
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return v.showContextMenu();
			}
		});

		return itemView;
	}
	
	@Override
	public ArrayList getData() throws Exception {
		favouritesCache = Favourites.getInstance(getContext()).getAll();
		return favouritesCache;
	}
}
