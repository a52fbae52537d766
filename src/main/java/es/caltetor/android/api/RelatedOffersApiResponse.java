/*
 * Parses a related-offers response: the offers listed under the root's "related_offers" node, and
 * the offer they relate to under the root's "offer" node.
 */
package es.caltetor.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedOffersApiResponse extends SearchApiResponse<Offer> {

    public RelatedOffersApiResponse(Context context, JSONObject response) {
        // No tag name is passed, so getMappedProducts cannot be used here; getOffers reads its
        // array directly.
        super(context, response, null);
    }

    @Override
    public ArrayList<Offer> getOffers() {
        // Every entry becomes a plain Offer without the zombie check, and on a JSON error the
        // offers collected so far are returned, possibly none.
        ArrayList<Offer> offers = new ArrayList<Offer>();
        try {
        	JSONObject relatedOffers = getRootObject().getJSONObject("related_offers");
        	List<HashMap<String, String>> offersHash = getOffersFromNode(relatedOffers.getJSONArray("offer"));
        	for (HashMap<String, String> offerHash : offersHash) {
        		offers.add(new Offer(offerHash));
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}
        return offers;
    }
    
    public Offer getSourceOffer(){
    	// Starts from an offer built from an empty map (numbers -1, strings null), which is
    	// returned when the "offer" node is missing.
    	Offer offer = new Offer(new HashMap<String, String>());
    	try {
    		JSONObjectMap offerMap = new JSONObjectMap(getRootObject().getJSONObject("offer"));
			offer = new Offer(offerMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return offer;
    }
}
