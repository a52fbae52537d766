/*
 * Saves the price-alert settings of a favourite offer: whether notification is enabled and the
 * threshold price. The settings are stored through `Favourites`, then copied onto the local offer
 * object. A Flurry event is logged as an alert added or removed, with the threshold and the
 * offer's age in days. All of this runs in the background without a loading dialog, and nothing
 * happens on success.
 */
package es.caltetor.android;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.FavouriteOffer;
import es.caltetor.android.api.Favourites;

import java.util.HashMap;
import java.util.Map;

public class AsyncFavouritesUpdateTask extends ConnectionAwareAsyncTask<Void> {
	private final FavouriteOffer offer;
	private final boolean isNotificationEnabled;
	private final double currentThresholdPrice;

	public AsyncFavouritesUpdateTask(Activity context, FavouriteOffer offer, boolean isNotificationEnabled,
			double currentPriceThreshold) {
		super(context, false);
		this.offer = offer;
		this.isNotificationEnabled = isNotificationEnabled;
		this.currentThresholdPrice = currentPriceThreshold;
	}

	@Override
	protected Void doInBackground() throws Exception {
		Favourites.getInstance(context).update(offer.getOffer(), isNotificationEnabled, currentThresholdPrice);
		
		// The local object changes only after `update` returns without throwing, so a failed
		// request leaves it with its old values.
		offer.setNotificationEnabled(isNotificationEnabled);
		offer.setPriceThreshold(currentThresholdPrice);
		
		// send analytics params
		Map<String, String> analyticsParams = new HashMap<String, String>();
        analyticsParams.put("thresholdPrice", String.valueOf(currentThresholdPrice));
        // Age is counted in whole days since the offer was inserted.
        analyticsParams.put("age_in_days", Integer.toString(offer.getPastDaysFromInsertion()));

        // The event name depends on the new setting, not on the previous one.
        if(isNotificationEnabled){
        	FlurryAgent.logEvent(Tracking.ADD_PRICE_ALERT,analyticsParams);
        }
        else{
        	FlurryAgent.logEvent(Tracking.REMOVE_PRICE_ALERT,analyticsParams);
        }		
        
		return null;
	}

	@Override
	protected void onResponse(Void result) {
	}
}
