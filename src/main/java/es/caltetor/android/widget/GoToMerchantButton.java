/*
 * Button that does nothing until setClickable attaches an offer. Each click then logs a
 * merchant-offer event to Flurry with the given parameters and opens the offer's merchant with the
 * source "button".
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.Tracking;
import es.caltetor.android.api.ClickableOffer;

import java.util.HashMap;

// Bottone che rimanda alla pagina del negoziante.
public class GoToMerchantButton extends Button {

    public GoToMerchantButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also enables the button; calling it again replaces the previous click listener.
     */
    public void setClickable(final ClickableOffer offer, final HashMap<String, String> flurryTrackingParameters) {
        setEnabled(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent(Tracking.MERCHANT_OFFER, flurryTrackingParameters);
                offer.goToMerchant(getContext(), "button");
            }
        });
    }

}
