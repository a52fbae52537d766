/*
 * Wraps a JSON search response and pulls categories, offer maps and the total count out of it.
 * Each accessor reads the object stored under the response's first top-level key, so a response is
 * expected to hold one wrapping key. Subclasses choose how the offer maps become result objects;
 * getOfferFromHash lets them turn entries without a product name into ZombieOffer instances.
 */
package es.caltetor.android.api;

import android.content.Context;

import es.caltetor.android.DetailedRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchApiResponse<E> {

	private final String tagName;
	protected Context context;
	protected final JSONObject response;
	
	public SearchApiResponse(Context context, JSONObject response, String tagName) {
		this.context = context;
		this.response = response;
		this.tagName = tagName;
	}
	
	/**
	 * The selected category, if any, comes first with the overall total as its count, followed by
	 * each entry of the "category" array with its own offer count; any failure is rethrown
	 * unchecked.
	 */
	public Category[] getCategories() {
		try {
			JSONObject resultObject = getRootObject();
			LinkedList<Category> categories = new LinkedList<Category>();
			String selectedCategoryId = resultObject.getString("categoryid");
			// "-1" means no category is selected, so no entry is added for it.
			if(!selectedCategoryId.equals("-1"))
				categories.add(new Category(getRootObject().getString("categoryname"), resultObject.getInt("total"), selectedCategoryId));
			if(resultObject.has("category")) {
				JSONArray categoryNodes = resultObject.getJSONArray("category");
				for (int i = 0; i < categoryNodes.length(); i++) {
					JSONObject category = categoryNodes.getJSONObject(i);
					categories.add(new Category(category.getString("name"), category.getInt("offers"), category.getString("id")));	
				}	
			}
			return categories.toArray(new Category[0]);
		} catch (Exception e) {
			throw new DetailedRuntimeException(e);
		}
	}

	protected JSONObject getRootObject() throws JSONException {
		// Uses whichever key the iterator yields first; with more than one top-level key the
		// choice is not fixed.
		String root = response.keys().next();
		return response.getJSONObject(root);
	}
	
	/**
	 * Reads the array named by tagName under the root and wraps any failure, including a missing
	 * array, in a RuntimeException.
	 */
	public List<HashMap<String, String>> getMappedProducts() {
		List<HashMap<String, String>> offers;
		try {
			JSONArray productNodes = getRootObject().getJSONArray(tagName);
			offers = getOffersFromNode(productNodes);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return offers;
	}
	
	protected List<HashMap<String, String>> getOffersFromNode(JSONArray node) throws JSONException{
		List<HashMap<String, String>> offers = new ArrayList<HashMap<String, String>>(node.length());
		for (int nodeIndex = 0; nodeIndex < node.length(); nodeIndex++) {
			JSONObject productNode = node.getJSONObject(nodeIndex);
			// Each JSON object is wrapped as a string map, the form the Offer constructor reads.
			offers.add(new JSONObjectMap(productNode));
		}
		return offers;
	}
	
	public Offer getOfferFromHash(HashMap<String, String> hash){
		// An entry with neither "productName" nor "product" becomes a ZombieOffer with placeholder
		// texts.
		return (!hash.containsKey("productName") && !hash.containsKey("product"))?new ZombieOffer(context, hash):new Offer(hash);
	}
    
	public abstract ArrayList<E> getOffers();
	
	/**
	 * Returns 0 when the root or its "total" field is missing.
	 */
	public int getTotalCount(){
		int i = 0;
		try {
			i = getRootObject().getInt("total");
		} catch (JSONException e) {}
		return i;
	}
}
