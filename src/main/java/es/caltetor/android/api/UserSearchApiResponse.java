/*
 * Parses a user search response by reading the root's "product" array and converting each entry
 * with getOfferFromHash, so entries without a product name come back as ZombieOffer.
 */
package es.caltetor.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserSearchApiResponse extends SearchApiResponse<Offer> {

	public UserSearchApiResponse(Context context, JSONObject response) {
		super(context, response, "product");
	}

	@Override
	public ArrayList<Offer> getOffers() {
		List<HashMap<String, String>> products = getMappedProducts();
		ArrayList<Offer> offers = new ArrayList<Offer>();
		for (int i = 0; i < products.size(); i++) {
			offers.add(getOfferFromHash(products.get(i)));
		}
		return offers;
	}
}
