/*
 * Turns the favourites API JSON response into FavouriteOffer objects. The base SearchApiResponse,
 * built with the "favourite" key, yields one string map per product. getOffers parses the alert
 * price, flags, search token, insert date and old price from each map and builds the Offer part
 * with getOfferFromHash.
 */
package es.caltetor.android.api;

import android.content.Context;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class FavouritesApiOffersApiResponse extends
        SearchApiResponse<FavouriteOffer> {

    public FavouritesApiOffersApiResponse(Context context,
            JSONObject response) {
        super(context, response, "favourite");
    }
    
    /**
     * Expects yyyy-MM-dd HH:mm:ss followed by a numeric zone offset such as +0100. A string that
     * does not parse throws a RuntimeException, which aborts getOffers for the whole list. The
     * parsed instant is expressed in the device's default time zone.
     */
    public static DateTime parseDate(String date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        Date jDate;
        try {
            jDate = dateFormat.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        
        return DateTime.forInstant(jDate.getTime(), TimeZone.getDefault());
   }

    public ArrayList<FavouriteOffer> getOffers() {
        List<HashMap<String, String>> mappedOffers = getMappedProducts();
        ArrayList<FavouriteOffer> offers = new ArrayList<FavouriteOffer>();

        for (HashMap<String, String> offerHashmap : mappedOffers) {
            // Double.parseDouble throws on a missing or malformed value. Boolean.parseBoolean is
            // true only for "true", ignoring case, so any other value, including a missing one,
            // reads as false.
            double priceForAlert = Double.parseDouble(offerHashmap
                    .get("priceforalert"));
            boolean isNotificationEnabled = Boolean.parseBoolean(offerHashmap
                    .get("notification"));
            boolean isRead = Boolean.parseBoolean(offerHashmap.get("read"));
            String searchString = offerHashmap.get("searchtoken");
            DateTime insertDate = parseDate(
                    offerHashmap.get("insertdate"));
            // An empty oldprice becomes -1, which isDiscounted treats as no discount. Unlike the
            // discounts response, this parse uses Double.parseDouble, so a dot is the decimal
            // separator.
            double oldPrice = Double.parseDouble(offerHashmap
                    .get("oldprice").equals("") ? "-1" : offerHashmap
                    .get("oldprice"));

            FavouriteOffer favOffer = new FavouriteOffer(
                    getOfferFromHash(offerHashmap), searchString,
                    insertDate, priceForAlert, isNotificationEnabled,
                    oldPrice, isRead);
            offers.add(favOffer);
        }

        return offers;
    }

}
