package es.caltetor.android.widget;

import android.content.Context;

import es.caltetor.android.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class Price {

    /**
     * Non-breaking space, as placed between the number and the currency symbol.
     */
    private static final String NON_BREAKING_SPACE = "\u00a0";

    public static String format(Context context, double price) {
        String formatted;

        NumberFormat currencyInstance = getCurrencyInstance(context);
        // From 10000 up the decimals are dropped, e.g. 12345.67 is shown rounded to 12346.
        if (price >= 10000) {
            // Safe to change because getCurrencyInstance returns a new format on each call.
            currencyInstance.setMaximumFractionDigits(0);
            formatted = currencyInstance.format(price);
        } else if (price < 0) {
            formatted = context.getString(R.string.unknown);
        } else {
            formatted = currencyInstance.format(price);
        }

        return formatted;
    }

    private static NumberFormat getCurrencyInstance(Context context) {
        String country = context.getResources().getString(R.string.country);
        // The country resource is used as both language and country code.
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(new Locale(country, country));
        currencyInstance.setMinimumFractionDigits(2);
        currencyInstance.setMaximumFractionDigits(2);

        return currencyInstance;
    }

    public static double parse(Context context, String price) throws ParseException {
        NumberFormat currencyInstance = getCurrencyInstance(context);
        String normalizedPrice = normalizeText(price);
        // A typed dot is read as the decimal separator, e.g. "12.50" as 12.5, unless a comma is
        // the decimal separator already, as in "1.234,50", or three digits follow it, as in the
        // "12.346" that format gives from 10000 up.
        if (normalizedPrice.indexOf(',') < 0) normalizedPrice = normalizedPrice.replaceAll("\\.(?!\\d{3}(?!\\d))", ",");

        return currencyInstance.parse(normalizedPrice).doubleValue();
    }

    private static String normalizeText(String price) {
        String normalized = price.replace("\u20ac", "");
        normalized = normalized.replace(NON_BREAKING_SPACE, "") + NON_BREAKING_SPACE + "\u20ac";
        return normalized;
    }

}
