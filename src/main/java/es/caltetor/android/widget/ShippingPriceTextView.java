/*
 * Shows a shipping cost as one of three strings, chosen by the sign of the amount.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import es.caltetor.android.R;

// Text view per stampare il costo di spedizione.
public class ShippingPriceTextView extends TextView {

    public ShippingPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(double shippingPrice) {
        String shippingPriceFormatText;
        // Negative means unknown, so -1 shows the unknown-cost string.
        if (shippingPrice < 0) {
            shippingPriceFormatText = getResources().getString(R.string.unknownShippingCost);
        } else if (shippingPrice == 0) {
            // Exactly zero shows the included-shipping string.
            shippingPriceFormatText = getResources().getString(R.string.includedShippingCost);
        } else {
            // Positive amounts, such as 4.9, are formatted by Price and put into the shippingCost
            // format string.
            shippingPriceFormatText = String.format(getResources().getString(R.string.shippingCost),
                                                    Price.format(getContext(), shippingPrice));
        }
        setText(shippingPriceFormatText);
    }
}
