/*
 * Contract for offers that can open their merchant, given a Context and a base URI.
 */
package es.caltetor.android.api;

import android.content.Context;

public interface ClickableOffer {
    public abstract void goToMerchant(Context context, String baseUri);
}
