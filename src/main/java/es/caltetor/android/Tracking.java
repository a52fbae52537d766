package es.caltetor.android;

/**
 * Names and fixed values sent to analytics. Changing a string changes the name the service
 * records.
 */
public class Tracking {

    /**
     * A non-static inner class may declare static fields only because these are compile-time
     * constants.
     */
    public class Localytics {
        //EVENTS
        // view offer details:

        // Event logged when an offer details view is loaded
        public static final String VIEW_OFFER_DETAIL = "View offer detail";

        // SWIPE events logged when the user swipes to and from offer details

        public static final String SWIPE_ON_OFFER_DETAIL = "Swipe on offer detail";
        /**
         * error log when the origin of the event is unknown
         */
        public static final String UNDEFINED = "Undefined";

        // When user taps on Section in Home Page
        public static final String TAP_ON_HP_SECTION = "Tap on hp section element";

        // app open event
        public static final String APP_OPEN = "AppOpenEvent";

        // SEARCHES:

        // The search event is logged any time any search is executed
        public static final String SEARCH = "Search";

        // Tap on Drawer Section event
        public static final String TAP_ON_NAVIGATION_DRAWER_SECTION_TO_FORMAT = "Tap on drawer \"%s\"";

        // Push notification opened

        public static final String PUSH_OPENED = "Push Opened";

        // FLYER

        // Logged when I open flyer details page
        public static final String FLYER_OPENED = "Flyer Opened";

        // Logged when I view a flyer - or rather an [{offerId : ...}]
        public static final String FLYER_VIEW_OFFER_DETAIL = "Flyer view offer detail";

        // Logged when I view a flyer supplier branch details
        public static final String FLYER_VIEW_SUPPLIER_BRANCH_DETAIL = "Flyer view branch detail";

        // Logged when I tap on the call button for a flyer supplierBranch
        public static final String TAP_ON_CALL_FLYER_SUPPLIER_BRANCH = "Tap on flyer branch call";

        // Logged when I tap on the directions button for a flyer supplierBranch
        public static final String TAP_ON_FLYER_SUPPLIER_BRANCH_DIRECTIONS = "Tap on flyer branch directions";

        // Logged when I tap on the "Acquista subito" button
        public static final String TAP_ON_ACQUISTA_SUBITO_BUTTON = "Tap \"Acquista subito\"";

        // Logged when I tap on the "Vai al negozio" button
        public static final String TAP_ON_VAI_AL_NEGOZIO = "Tap \"Click out al negozio\"";
    }


    /**
     * Same rule as Localytics: only compile-time constants can be static here.
     */
    public class MobileAppTracker {
        /**
         * Current revenue currency is always euro
         */
        public static final String REVENUE_CURRENCY = "EUR";
        /**
         * Revenue events are reported in REVENUE_CURRENCY.
         */
        public static final String REVENUE_EVENT = "LTV Event";
        public static final String MAT_MEASURE_REVENUE_ERROR = "MAT_MEASURE_REVENUE_ERROR";
    }


    // Events
    public static final String MAIN_SEARCH = "MAIN_SEARCH";
    public static final String SPEECH_SEARCH = "SPEECH_SEARCH";
    public static final String TEXT_SEARCH = "TEXT_SEARCH";
    public static final String SHARE_DEAL = "SHARE_DEAL";
    public static final String MERCHANT_OFFER_LINK = "MERCHANT_OFFER_LINK";
    public static final String OFFER_DETAILS = "OFFER_DETAILS";
    public static final String FAVOURITE_OFFER_DETAILS = "FAVOURITE_OFFER_DETAILS";
    public static final String DISCOUNTED_OFFER_DETAILS = "DISCOUNTED_OFFER_DETAILS";
    /**
     * Put under "trackingEvent" by the share actions; startSharingIntent logs it as the event name.
     */
    public static final String SHARE = "SHARE";

    // *** Offer details screen events ***
    public static final String RATE = "RATE";
    /**
     * RATE, RATE_NO_THANKS and RATE_REMIND_LATER cover the three answers to the rating prompt.
     */
    public static final String RATE_NO_THANKS = "RATE_NO_THANKS";
    public static final String RATE_REMIND_LATER = "RATE_REMIND_LATER";
    public static final String ADD_FAVOURITE = "ADD_FAVOURITE";
    public static final String REMOVE_FAVOURITE = "REMOVE_FAVOURITE";
    /**
     * Paired add and remove events; the remove event should be logged whenever the add event is
     * undone.
     */
    public static final String ADD_PRICE_ALERT = "ADD_PRICE_ALERT";
    public static final String REMOVE_PRICE_ALERT = "REMOVE_PRICE_ALERT";
    public static final String MERCHANT_OFFER = "MERCHANT_OFFER";
    // *** END *** Offer details screen events ***

    // events of HP
    public static final String TAP_ON_SEARCHPAGE_DISCOUNT = "TAP_ON_SEARCHPAGE_DISCOUNT";
    public static final String TAP_ON_SEARCHPAGE_FAVOURITE = "TAP_ON_SEARCHPAGE_FAVOURITE";

    // Search from History
    public static final String SEARCH_FROM_HISTORY = "SEARCH_FROM_HISTORY";
    public static final String CHANGE_HP_SORTING = "CHANGE_HP_SORTING";
    public static final String CATEGORY_SELECT = "CATEGORY_SELECT";
    public static final String CATEGORY_SEARCH = "CATEGORY_SEARCH";

    // clicca su push notification
    public static final String TAP_ON_PUSH_NOTIFICATION = "TAP_ON_PUSH_NOTIFICATION";

    // Proactive recovery password
    public static final String TAP_ON_PASSWORD_RECOVERY = "TAP_ON_PASSWORD_RECOVERY";

    // Events for Home Page Analytics
    public static final String TAP_ON_SEARCHPAGE_POPULAR = "TAP_ON_SEARCHPAGE_POPULAR";
    public static final String TAP_ON_DEAL_IN_HP = "TAP_ON_DEAL_IN_HP";

    // click out
    public static final String TAP_ON_BUY_NOW = "TAP_ON_BUY_NOW";

    // checkout
    public static final String SHOW_CHECKOUT_THANKYOU_PAGE = "SHOW_CHECKOUT_THANKYOU_PAGE";

    public static final int CLICK_REVENUE = 10;

}
