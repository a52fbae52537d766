/*
 * Link movement method that handles link touches as usual and, on a handled finger lift, records a
 * merchant-offer link event with Flurry, Localytics and MatTracker, using the offer's parameters
 * and the search term.
 */
package es.caltetor.android.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.LocalyticsTracking;
import es.caltetor.android.MatTracker;
import es.caltetor.android.Tracking;
import es.caltetor.android.api.Offer;

import java.util.HashMap;

// Tracciare un link Offer.
public class MoreDetailsMovementMethod extends LinkMovementMethod {
        
    private Offer offer;
    private String searchTerm;

    public MoreDetailsMovementMethod(Offer offer, String searchTerm) {
        this.offer = offer;
        this.searchTerm = searchTerm;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        
        // Requiring ACTION_UP means one handled tap logs once, at the lift, not also at the press.
        if (result && event.getAction() == MotionEvent.ACTION_UP) {
            HashMap<String, String> flurryTrackingParameters = new HashMap<String, String>();
            // searchTerm is added to this fresh copy, not to the map the offer returned.
            flurryTrackingParameters.putAll(offer.getFlurryTrackingParameters());
            flurryTrackingParameters.put("searchTerm", searchTerm);
            FlurryAgent.logEvent(Tracking.MERCHANT_OFFER_LINK, flurryTrackingParameters);

			// Not copied, so the source key is put straight into the map the offer returned.
			HashMap<String, String> localyticsParameters = offer.getLocalyticsTrackingParameters();
			localyticsParameters.put("source", "link");
			// Tagged with Tracking.CLICK_REVENUE, and MatTracker then records revenue for the same
			// tap.
			LocalyticsTracking.tagEvent(widget.getContext(), Tracking.Localytics.TAP_ON_VAI_AL_NEGOZIO,
					localyticsParameters, Tracking.CLICK_REVENUE);
			MatTracker.trackRevenue(widget.getContext());
        }
        
        return result;
    }

}
