/*
 * Turns a discounts API JSON response into DiscountedOffer objects. The base SearchApiResponse,
 * built with the "discount" key, supplies one string map per product. getOffers reads oldPrice and
 * productName from each map and builds the Offer part through getOfferFromHash.
 */
package es.caltetor.android.api;

import android.content.Context;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DiscountedOffersApiResponse extends
        SearchApiResponse<DiscountedOffer> {

    public DiscountedOffersApiResponse(Context context, JSONObject response) {
        super(context, response, "discount");
    }

    /**
     * Parses with Italian number rules, where a comma is the decimal separator and a dot groups
     * thousands, so "1.234,50" gives 1234.5. Text that cannot be parsed yields -1.
     */
    private double parseDouble(String doubleNumber) {
        double number = -1;
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ITALY);
        try {
            number = nf.parse(doubleNumber).doubleValue();
        } catch (ParseException e) {
        }
        return number;
    }

    @Override
    public ArrayList<DiscountedOffer> getOffers() {
        List<HashMap<String, String>> mappedOffers = getMappedProducts();

        ArrayList<DiscountedOffer> offers = new ArrayList<DiscountedOffer>();

        for (HashMap<String, String> offerHashmap : mappedOffers) {
            // An empty oldPrice is replaced by "-1", so a missing old price becomes -1 and
            // isDiscounted reports false for that offer.
            double oldPrice = parseDouble(offerHashmap.get("oldPrice")
                    .equals("") ? "-1" : offerHashmap.get("oldPrice"));

            DiscountedOffer discountedOffer = new DiscountedOffer(
                    getOfferFromHash(offerHashmap), 
                    oldPrice,
                    offerHashmap.get("productName"));
            
            offers.add(discountedOffer);
        }

        return offers;
    }

}
