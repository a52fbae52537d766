/*
 * Parses an fpn search response into Offer objects, using the "offer" key in the base class and
 * copying the searched fpn into every product map before each Offer is built.
 */
package es.caltetor.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FpnSearchApiResponse extends SearchApiResponse<Offer> {

    private final String fpn;

    public FpnSearchApiResponse(Context context, JSONObject response, String fpn) {
        super(context, response, "offer");
        this.fpn = fpn;
    }

    public ArrayList<Offer> getOffers() {
        List<HashMap<String, String>> mappedOffers = getMappedProducts();
        ArrayList<Offer> offers = new ArrayList<Offer>();

        for (int i = 0; i < mappedOffers.size(); i++) {
            HashMap<String, String> offerHashMap = mappedOffers.get(i);
            // Writes into the map from getMappedProducts before getOfferFromHash reads it, so
            // every offer carries the searched fpn and any fpn from the response is overwritten.
            offerHashMap.put("fpn", fpn);
            Offer offer = getOfferFromHash(offerHashMap);

            offers.add(offer);
        }

        return offers;
    }

}
