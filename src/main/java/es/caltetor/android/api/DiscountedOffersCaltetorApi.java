/*
 * Fetches the partner's discounted offers from the remote API. getInstance reads the base URI,
 * partner id and country from string resources. getOffers builds the discounts URL, fetches it
 * through the inherited cached JSON request and hands the result to DiscountedOffersApiResponse
 * for parsing.
 */
package es.caltetor.android.api;

import android.content.Context;

import es.caltetor.android.R;

import java.util.ArrayList;

public class DiscountedOffersCaltetorApi extends HttpClient {

    private final String baseUri, countryCode, partnerId;
    private Context context;

    public DiscountedOffersCaltetorApi(Context context, String baseUri,
            String countryCode, String partnerId) {
        this.context = context;
        this.baseUri = baseUri;
        this.countryCode = countryCode;
        this.partnerId = partnerId;
    }

    public ArrayList<DiscountedOffer> getOffers() throws Exception {
        // For base B, country C and partner P the URL is B/C/P/discounts?mp=true&wt=json.
        String url = String.format("%s/%s/%s/discounts?mp=true&wt=json",
                baseUri, countryCode, partnerId);

        DiscountedOffersApiResponse apiResponse = new DiscountedOffersApiResponse(
                this.context, getJSONObjectCached(url));

        return apiResponse.getOffers();
    }
    
    /**
     * Unlike Favourites, this creates a new instance on every call and keeps the given context as
     * it is.
     */
    public static DiscountedOffersCaltetorApi getInstance(Context context) {
        String baseUrl = context.getString(R.string.api_base_uri);
        String partnerId = context.getString(R.string.partner_id);
        String countryCode = context.getString(R.string.country);

        return new DiscountedOffersCaltetorApi(context, baseUrl,
                countryCode, partnerId);
    }

}
