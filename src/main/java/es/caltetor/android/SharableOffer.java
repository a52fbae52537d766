/*
 * Supplies the subject and text used when sharing an offer.
 */
package es.caltetor.android;

import android.content.Context;

public interface SharableOffer {

    public String getShareSubject(Context context);
    public String getShareText(Context context);
}
