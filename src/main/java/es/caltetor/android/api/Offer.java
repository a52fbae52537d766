/*
 * Holds one shop offer built from a string map of API fields, turning numeric fields into numbers
 * and putting defaults in place of absent keys. The offer then supplies its name and description
 * with markup removed, the text and subject used for sharing, and parameter maps for two analytics
 * services. goToMerchant opens the merchant page in a viewing activity and then records the tap
 * and the revenue, but only when a merchant URL is set. ZombieOffer reuses the same parsing and
 * overwrites the display fields afterwards.
 */
package es.caltetor.android.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import es.caltetor.android.LocalyticsTracking;
import es.caltetor.android.MatTracker;
import es.caltetor.android.R;
import es.caltetor.android.SharableOffer;
import es.caltetor.android.Tracking;
import es.caltetor.android.TrackingPriceCluster;
import es.caltetor.android.widget.Price;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

public class Offer implements Serializable, SharableOffer, ClickableOffer {
	private static final long serialVersionUID = 5151471015108435725L;
	/**
	 * The Italian locale reads a comma as the decimal separator and a dot as grouping, so "12,50"
	 * parses to 12.5; one instance is shared by all offers, which is why both parsers are
	 * synchronized.
	 */
	private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.ITALY);
	protected String productName = null;
	public double price = 0.0f;
	public String merchantName = "";
	public String imageUrl = null;
	protected String description = null;
	public String merchantId = "";
	private float merchantRating = 0;
	public String categoryId;
	public String categoryName;
	public String merchantUrl = "";
	/**
	 * -1 marks an unknown cost, the same value parseDouble gives for an absent or unparseable
	 * field.
	 */
	public double shippingPrice = -1;
	public String id = null;
	private String fpn = null;
	private String urlForShare = "";
	protected String sku;
	private int merchantReviewsCount = 0;
	private boolean mp;
	private boolean isExclusiveMp;
	public int stockLevel;
	public String shippingDaysFrom;
	public String shippingDaysTo;
	public String checkoutUrl;

	/**
	 * Numeric keys missing from the map become "-1" and so parse to -1, missing boolean keys
	 * become false, and missing shipping days become "0"; an empty map therefore yields an offer
	 * whose numbers are all -1 and whose strings are null.
	 */
	public Offer(HashMap<String, String> hash) {
		id = hash.get("id");
		fpn = hash.get("fpn");
		// The name is taken from "productName" when present, otherwise from "product".
		productName = (hash.get("productName")==null)?hash.get("product"):hash.get("productName");
		price = parseDouble(returnNullValueIfNull(hash, "price"));
		merchantId = hash.get("merchantId");
		merchantName = hash.get("merchantName");
		categoryId = hash.get("categoryId");
		categoryName = hash.get("categoryName");
		imageUrl = hash.get("image");
		description = hash.get("description");
		merchantRating = parseFloat(returnNullValueIfNull(hash, "rating"));
		merchantUrl = hash.get("url");
		urlForShare = hash.get("urlForShare");
		shippingPrice = parseDouble(returnNullValueIfNull(hash, "deliveryCost"));
		// Integer.valueOf throws on anything that is not a plain integer string, which aborts the
		// whole constructor; the same holds for stockLevel.
		merchantReviewsCount = Integer.valueOf(returnNullValueIfNull(hash, "reviewsCount"));
		sku = hash.get("sku");
		// Boolean.valueOf is true only for "true" in any letter case, so "1" or "yes" read as
		// false.
		mp = Boolean.valueOf(returnFalseValueIfNull(hash, "is_mp"));
		isExclusiveMp = Boolean.valueOf(returnFalseValueIfNull(hash, "is_exclusive_mp"));
		stockLevel = Integer.valueOf(returnNullValueIfNull(hash, "stockLevel"));
		shippingDaysFrom = (hash.get("shippingDaysFrom")==null)?"0":hash.get("shippingDaysFrom");
		shippingDaysTo = (hash.get("shippingDaysTo")==null)?"0":hash.get("shippingDaysTo");
		checkoutUrl = hash.get("checkoutUrl");
	}
	
	public boolean isMp(){
		return mp;
	}
	
	public boolean isExclusiveMp(){
		return isExclusiveMp;
	}
	
	public String getFpn(){
		return fpn;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public String getName() {
		// Html.fromHtml removes tags and decodes entities, so "A &amp; B" comes back as "A & B".
		return Html.fromHtml(productName).toString();
	}
	
	public boolean hasFpn() {
		// An empty string counts the same as no fpn.
		return fpn!=null && !"".equals(fpn);
	}
	
	public float getMerchantRating() {
		return merchantRating;
	}
	
	public int getMerchantReviewsCount() {
		return merchantReviewsCount;
	}

	public String getDescription() {
		return Html.fromHtml(description).toString();
	}
	
	public String getUrlForShare() {
		return urlForShare;
	}

	/**
	 * fpn decides only when both offers have one; otherwise the ids are compared, so an offer with
	 * an fpn can still equal one without it if their ids match.
	 */
	public boolean fpnOrIdEquals(Offer offer) {
		if(hasFpn() && offer.hasFpn()) return getFpn().equals(offer.getFpn());
		return id.equals(offer.id);
	}
	
	/**
	 * NumberFormat instances are not thread-safe, so access to the shared format is serialized.
	 * parse reads the longest valid prefix, so "12,5 EUR" gives 12.5, while text with no leading
	 * number leaves the result at -1.
	 */
	private static synchronized double parseDouble(String doubleNumber) {
		double number = -1;
		try {
			number = NUMBER_FORMAT.parse(doubleNumber).doubleValue();
		} catch (ParseException e) {
		}
		return number;
	}
	
	private static synchronized float parseFloat(String floatNumber) {
		float number = -1;
		try {
			number = NUMBER_FORMAT.parse(floatNumber).floatValue();
		} catch (ParseException e) {
		}
		return number;
	}
	
	/**
	 * Only an absent key is replaced by "-1"; a key present with a null value passes null through.
	 */
	private String returnNullValueIfNull(HashMap<String, String> hash, String key){
		return (!hash.containsKey(key)) ? "-1" : hash.get(key);
	}
	
	private String returnFalseValueIfNull(HashMap<String, String> hash, String key){
		return (hash.get(key) == null) ? "false" : hash.get(key);
	}
	
	@Override
	public String getShareText(Context context) {
		// The resource string's placeholders receive, in order, the name, the locale-formatted
		// price and the share URL.
		return String.format(
				context.getString(R.string.offer_sharing_message_toformat),
				getName(),
				Price.format(context, price),
				getUrlForShare()
			);
	}
	
	@Override
	public String getShareSubject(Context context) {
		return String.format(context.getString(R.string.offer_at_price_for_title), Price.format(context, price), getName());
		
	}
	
	public HashMap<String, String> getFlurryTrackingParameters() {
		HashMap<String,String> parameters = new HashMap<String,String>();
		parameters.put("categoryId", categoryId);
		parameters.put("categoryName", categoryName);
		parameters.put("merchantId", merchantId);
		parameters.put("productName", getName());
		parameters.put("url", merchantUrl);
		return parameters;
	}
	
	public HashMap<String, String> getLocalyticsTrackingParameters() {
		HashMap<String,String> parameters = new HashMap<String,String>();
		parameters.put("category name", categoryName);
		parameters.put("category id", categoryId);
		parameters.put("price", "" + price);
		parameters.put("merchant", merchantName);
		// The price is sorted into a named range so events can be grouped by price band.
		parameters.put("price cluster", TrackingPriceCluster.getRangeFor(price));
		return parameters;
	}

	@Override
	public void goToMerchant(Context context, String source) {
		// With no merchant URL nothing happens: no activity starts and nothing is tracked.
		if (!isAZombieOffer()) {
            Uri parsedUri = Uri.parse(merchantUrl);
            Intent goToMerchantSiteIntent = new Intent(Intent.ACTION_VIEW, parsedUri);
            context.startActivity(goToMerchantSiteIntent);
            trackGoToMerchant(context, source);
            MatTracker.trackRevenue(context);
        }
	}

	private void trackGoToMerchant(Context context, String source) {
	    HashMap<String, String> localyticsTrackingParameters = getLocalyticsTrackingParameters();
        // The caller's source is added to the same map used for the generic tracking parameters
        // before tagging the event.
        localyticsTrackingParameters.put("source", source);
        LocalyticsTracking.tagEvent(context, Tracking.Localytics.TAP_ON_VAI_AL_NEGOZIO,
                localyticsTrackingParameters, Tracking.CLICK_REVENUE);
	}

    private boolean isAZombieOffer() {
        return merchantUrl == null;
    }
}
