package es.caltetor.android;

import com.localytics.android.LocalyticsSession;

/**
 * Give the right String cluster for price passed to the method
 */
public class TrackingPriceCluster {

    public static String getRangeFor(double price) {
        // The cast drops the decimals, so 9.99 is bucketed as 9, in the range that starts at 0.
        return LocalyticsSession.createRangedAttribute((int) price, new int[]{0, 10, 20, 50, 100, 200, 500});
    }

}
