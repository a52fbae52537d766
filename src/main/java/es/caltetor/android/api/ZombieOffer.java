/*
 * Stands in for an offer whose product data is gone: it parses the map like a normal offer, then
 * replaces name, description, category, merchant and price with placeholders.
 */
package es.caltetor.android.api;

import android.content.Context;

import es.caltetor.android.R;

import java.util.HashMap;

public class ZombieOffer extends Offer {

	private static final long serialVersionUID = 4407898356583821723L;
	
	public ZombieOffer(Context context, HashMap<String, String> hash) {
		super(hash);
		productName = context.getResources().getString(R.string.offer_not_available_anymore);
		// The description tells which search added the favourite, taken from the map's
		// "searchtoken" value.
		description = String.format(context.getResources().getString(R.string.favourite_added_by_searching), hash.get("searchtoken"));
		categoryId = "-1";
		categoryName = "Zombie offers";
		merchantName = "Zombie merchant";
		price = -1;
	}
	
}
