/*
 * Pairs an Offer with an earlier price and a product name, and derives discount information from
 * the two prices. isDiscounted compares the old and current prices. The formatting methods turn
 * the old price and the saving into currency strings through Price.format, and one variant wraps
 * the old price in gray strikethrough spans.
 */
package es.caltetor.android.api;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import es.caltetor.android.R;
import es.caltetor.android.widget.Price;

import java.io.Serializable;

public class DiscountedOffer implements Serializable {

    private static final long serialVersionUID = 4354471043202135278L;
    private Offer offer;
    private double oldPrice;
    private String productName;

    public DiscountedOffer(Offer offer,
                           double oldPrice, String productName) {
        this.offer = offer;
        this.oldPrice = oldPrice;
        this.productName = productName;
    }

    public Offer getOffer() {
        return offer;
    }


    public String getName() {
        return productName;
    }

    /**
     * A plain discounted offer carries no search term; FavouriteOffer overrides this to return its
     * stored search string.
     */
    public String getSearchTerm() {
        return "";
    }

    /**
     * Example: old 20.0 and current 15.0 give true, while an old price of -1 (none known) or a
     * current price of 0 gives false.
     */
    public boolean isDiscounted() {
        return getOldPrice() > offer.price && offer.price > 0;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public SpannableString getStrikedCurrencyFormattedOldPrice(Context context) {
        String formattedPrice = getCurrencyFormattedOldPrice(context);
        SpannableString string = new SpannableString(formattedPrice);

        // Both spans cover the whole string, from 0 to its length, so the entire old price is gray
        // and struck through.
        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tpGray)), 0, formattedPrice.length(), 0);
        string.setSpan(new StrikethroughSpan(), 0, formattedPrice.length(), 0);

        return string;
    }

    public String getCurrencyFormattedOldPrice(Context context) {
        return Price.format(context, oldPrice);
    }

    public String getCurrencyFormattedPriceSaving(Context context) {
        // The saving is old minus current, so 20.0 and 15.0 format as 5.0. It is not gated by
        // isDiscounted, so old 12.0 and current 15.0 format as -3.0.
        return Price.format(context, (oldPrice - offer.price));
    }
}
