/*
 * Client for this device's remote favourites list. getInstance keeps one shared instance, asks GCM
 * to register on every call and stores the id once it arrives. Every request goes through
 * buildUrlParams, which appends the device, partner and cache-sequence parameters. add, update,
 * remove and markAsRead call a write endpoint and then bump the sequence number, so getAll, which
 * reads through the cached JSON request, fetches a fresh list. get, isFavourite and count all work
 * from getAll, and add and remove also log analytics events.
 */
package es.caltetor.android.api;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.GCMRegistration;
import es.caltetor.android.InsertDateComparator;
import es.caltetor.android.OnGCMRegistrationListener;
import es.caltetor.android.R;
import es.caltetor.android.Tracking;

import hirondelle.date4j.DateTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.OpenUDID.OpenUDIDManager;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Favourites extends HttpClient {
    /**
     * The shared instance created by getInstance; the public constructor can still create separate
     * ones.
     */
    private static Favourites instance;
    private final String baseUri;
    private final String countryCode;
    private final String partnerId;
    
    private final Context context;
    
    /**
     * Sent as the csn parameter of every URL. It is static, so a bump from any instance changes
     * the URLs of all instances.
     */
    private static int cacheRequestNumber = 0;
    /**
     * Written in date4j format tokens and used for the insert_date analytics value.
     */
    public final static String DATE_FORMAT_STRING = "YYYY-MM-DD hh:mm:ss";
    /**
     * Stays empty until GCM delivers an id through the callback set in getInstance; while it is
     * empty, requests send "(null)" as deviceid.
     */
    public String gcmRegistrationId = "";

    public Favourites(Context context, String baseUri, String countryCode,
                      String partnerId) {
        this.context = context;
        this.baseUri = baseUri;
        this.countryCode = countryCode;
        this.partnerId = partnerId;
        
        // Initializes OpenUDID so that buildUrlParams can read the udid.
        OpenUDIDManager.sync(context);
    }

    public static synchronized Favourites getInstance(Context context) {
        if (instance == null) {
            String baseUri = context.getString(R.string.api_base_uri);
            String partnerId = context.getString(R.string.partner_id);
            String countryCode = context.getString(R.string.country);

            // Holds the application context, so the shared instance does not keep an Activity
            // alive.
            instance = new Favourites(context.getApplicationContext(), baseUri, countryCode,
                    partnerId);
        }

        // This runs on every call, not just the first, so each getInstance replaces the callback
        // and asks GCM to register again.
        GCMRegistration gcmReg = GCMRegistration.getInstance(context);
        gcmReg.setOnRegisteredCallback(new OnGCMRegistrationListener() {
            
            @Override
            public void onRegistration(String registrationId) {
                instance.gcmRegistrationId = registrationId;
            }
        });
        
        gcmReg.register();

        return instance;
    }

    public boolean isFavourite(Offer offer) throws Exception {
        // Goes through getAll, so it costs a list request, possibly answered from cache, and
        // passes on its exceptions.
        return get(offer) != null;
    }

    public int count() {
        // Any failure in getAll is swallowed, so 0 means either no favourites or a failed request.
        int size = 0;
        try {
            List<FavouriteOffer> offers = getAll();
            size = offers.size();
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Takes alternating key and value arguments, so ("offerid", "42") becomes offerid=42, and an
     * odd count throws on the last key. The four fixed parameters are always appended, and the
     * result is URL-encoded as UTF-8.
     */
    private String buildUrlParams(String... args) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < args.length; i += 2) {
            pairs.add(new BasicNameValuePair(args[i], args[i + 1]));
        }

        pairs.add(new BasicNameValuePair("deviceid", (gcmRegistrationId == "" ? "(null)" : gcmRegistrationId) ));
        pairs.add(new BasicNameValuePair("partnerid", partnerId));
        pairs.add(new BasicNameValuePair("udid",     OpenUDIDManager.getOpenUDID()));
        pairs.add(new BasicNameValuePair("csn",      String.valueOf(cacheRequestNumber)));

        return URLEncodedUtils.format(pairs, "UTF-8");
    }

    public void add(Offer offer, String searchToken) throws Exception {
        // The alert price defaults to 5% below the current price, so 100.0 gives 95.0.
        double priceForAlert = subFivePercent(offer.price);
        String params = buildUrlParams("offerid", offer.id, "notification",
                "true", "priceforalert", Double.toString(priceForAlert),
                "searchtoken", searchToken,
                "fpn", offer.getFpn(),
                "currentprice", Double.toString(offer.price));
        
        String url = String.format("%s/%s/fav/add?%s", baseUri, countryCode, params + "&mp=true");

        get(url);
        // Bumps csn so the count below and the next getAll fetch fresh data instead of reusing the
        // list from before the change.
        clearCache();

        // The event records the insert time in the default time zone and the favourites total
        // counted after the add.
        Map<String, String> event = new HashMap<String, String>();
        event.put("insert_date", DateTime.now(TimeZone.getDefault()).format(DATE_FORMAT_STRING));
        event.put("favourites_count",Integer.toString(count()));
        FlurryAgent.logEvent(Tracking.ADD_FAVOURITE, event);
    }

    public void remove(Offer offer) throws Exception {
        // Looked up before the delete so the entry's age can still be reported. It is null if the
        // offer was not a favourite, and then the event carries no age.
        FavouriteOffer favouriteOfferToRemove = get(offer);
        
        String params = buildUrlParams("offerid", offer.id);
        String url = String.format("%s/%s/fav/del?%s", baseUri, countryCode, params + "&mp=true");
        get(url);
        
        Map<String, String> event = new HashMap<String, String>();
        if (favouriteOfferToRemove != null)
            event.put("age_in_days", Integer.toString(favouriteOfferToRemove.getPastDaysFromInsertion()));
        FlurryAgent.logEvent(Tracking.REMOVE_FAVOURITE, event);

        clearCache();
    }

    public FavouriteOffer get(Offer offer) throws Exception {
        List<FavouriteOffer> offers = this.getAll();

        for (FavouriteOffer favOffer : offers) {
            // Matches on offer id only and returns the first hit.
            if (favOffer.getOffer().id.equals(offer.id)) {
                return favOffer;
            }
        }

        return null;
    }

    /**
     * Failures are logged and swallowed, so the caller gets no signal; the cache is bumped only
     * when the request succeeded.
     */
    public void update(Offer offer, Boolean notification, double priceForAlert) {
        try {
            String params = buildUrlParams("offerid", offer.id, "notification",
                    Boolean.toString(notification), "priceforalert",
                    Double.toString(priceForAlert));
            String url = String.format("%s/%s/fav/update?%s", baseUri,
                    countryCode, params + "&mp=true");

            get(url);
            clearCache();

        } catch (Exception e) {
            logException(e);
        }
    }

    public void markAsRead(FavouriteOffer favOffer) {
        // Already-read offers make no network call. After a successful call the local object is
        // also marked read, so calling again does nothing.
        if (favOffer.isUnread()) {
            try {
                String params = buildUrlParams("offerid", favOffer.getOffer().id);
                String url = String.format("%s/%s/fav/read?%s", baseUri,
                        countryCode, params + "&mp=true");

                // This endpoint is called with post, while the other endpoints use get.
                post(url);
                clearCache();
                favOffer.markAsRead();

            } catch (Exception e) {
                logException(e);
            }
        }
    }
    
    private void logException(Exception e) {
        Log.e(this.getClass().toString(), e.getMessage() != null ? e.getMessage() : "");
    }

    public void clearCache() {
        // Bumping the number changes the csn value and so the URL of the next getAll.
        cacheRequestNumber ++;
    }
    
    public ArrayList<FavouriteOffer> getAll() throws Exception {
        // Adds wt=json to request JSON, and the parsed list is sorted with InsertDateComparator
        // before it is returned.
        String url = String.format("%s/%s/fav/get?%s", 
                baseUri, countryCode, buildUrlParams() + "&mp=true&wt=json");

        JSONObject response = this.getJSONObjectCached(url);

        // A null response from the cached fetch becomes an IOException, which count swallows and
        // the other callers pass on.
        if (response == null) {
            throw new IOException();
        }

        FavouritesApiOffersApiResponse apiResponse = new FavouritesApiOffersApiResponse(
                context, response);
        ArrayList<FavouriteOffer> favourites = apiResponse.getOffers();
        Collections.sort(favourites, new InsertDateComparator());
        
        return favourites;
    }
    
    private double subFivePercent(double price) {
        // price / 100 * 5 is 5% of the price, so a price of 0 gives an alert price of 0.
        return price - price / 100 * 5;
    }
}
