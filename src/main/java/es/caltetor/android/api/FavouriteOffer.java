/*
 * A DiscountedOffer saved as a favourite, adding the search string it was found with, an alert
 * price threshold, a notification flag, a read flag and the insert time. The insert time is kept
 * as epoch milliseconds and turned back into a date only to count the days since insertion. The
 * setters and markAsRead change only this local object.
 */
package es.caltetor.android.api;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.util.TimeZone;

public class FavouriteOffer extends DiscountedOffer implements Serializable {

    private static final long serialVersionUID = -8788233768345998760L;
    /**
     * Read once when the class loads, so a later change of the device time zone is not picked up.
     */
    private static final TimeZone TIME_ZONE = TimeZone.getDefault();
    private String searchString;
    private boolean isNotificationEnabled;
    private boolean read;
    private long insertDateInMs;
    private double priceThreshold;

    public FavouriteOffer(Offer offer, String searchString,
            DateTime insertDate, double priceThreshold,
            boolean isNotificationEnabled, double oldPrice, boolean read) {

        // A null product name is passed up, so getName returns null for favourites.
        super(offer, oldPrice, null);

        this.searchString = searchString;
        this.isNotificationEnabled = isNotificationEnabled;
        this.read = read;
        // Stored as a long rather than a DateTime, with the date interpreted in TIME_ZONE.
        this.insertDateInMs = insertDate.getMilliseconds(TIME_ZONE);
        this.priceThreshold = priceThreshold;
    }

    public boolean isUnread() {
        return !this.read;
    }

    public void markAsRead() {
        this.read = true;
    }

    public String getSearchTerm() {
        return this.searchString;
    }

    public double getPriceThreshold() {
        return this.priceThreshold;
    }

    public long getInsertDate() {
        return this.insertDateInMs;
    }

    public int getPastDaysFromInsertion() {
        DateTime insertDate = DateTime
                .forInstant(insertDateInMs, TIME_ZONE);
        
        // numDaysFrom counts whole days from the insert date to today, so an offer inserted three
        // days ago gives 3.
        return insertDate.numDaysFrom(DateTime.today(TIME_ZONE));
    }

    public boolean isNotificationEnabled() {
        return this.isNotificationEnabled;
    }

    public void setPriceThreshold(double priceForAlert) {
        this.priceThreshold = priceForAlert;
    }

    public void setNotificationEnabled(Boolean wishNotification) {
        this.isNotificationEnabled = wishNotification;
    }
}
