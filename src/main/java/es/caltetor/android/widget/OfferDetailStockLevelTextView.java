package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import es.caltetor.android.R;

// Text view per mostrare il livello disponibilità scorta
public class OfferDetailStockLevelTextView extends TextView {

    public OfferDetailStockLevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Imposta testo e colore a seconda della disponibilità
    public void setStockLevel(int stockLevel) {
        int textColor = getContext().getResources().getColor(R.color.tpDarkGreen);
        String stockText = "disponibile";
        // Only 1 means limited stock. Any other value, including 0 or negative, shows
        // "disponibile".
        if (stockLevel == 1) {
            textColor = getContext().getResources().getColor(R.color.tpOcra);
            stockText = "disponibilit\u00e0 limitata";
        }
        setTextColor(textColor);
        setText(stockText);
    }
}
