/*
 * Edit field for currency amounts that writes and reads its text through Price, so the shown text
 * follows Price's locale-based format.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.ParseException;

// Campo di testo per importi in valuta.
public class CurrencyEditText extends EditText {

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setPrice(double price) {
        setText(Price.format(getContext(), price));
    }
    
    public double getPrice() {
        double price = 0;
        try {
            price = Price.parse(getContext(), getText().toString());
        } catch (ParseException ignore) {
        }
        // Text that Price cannot parse yields 0 rather than an exception.
        return price;
    }

}
