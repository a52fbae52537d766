package es.caltetor.android;

/**
 * Constants for Intents that cross Activities
 */
public class TpIntent {

    public static String UPDATE_UI = "UpdateUI";

    // Filter intent extra keys
    public static final String EXTRA_FILTER_CATEGORY = "filterCategory";
    /**
     * Price range filter keys; sender and receiver must use the same strings.
     */
    public static final String EXTRA_FILTER_MAX_PRICE = "maxPrice";
    public static final String EXTRA_FILTER_MIN_PRICE = "minPrice";
    public static final String EXTRA_FILTER_MP_ONLY = "mpOnly";

}
