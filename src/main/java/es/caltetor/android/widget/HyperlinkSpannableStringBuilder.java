package es.caltetor.android.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

// Forzare un collegamento ipertestuale nella stringa.
public class HyperlinkSpannableStringBuilder extends SpannableStringBuilder {

    public HyperlinkSpannableStringBuilder(Spanned spannedText) {
        super(spannedText);
    }

    // Applica clickableSpan alla prima occorrenza di hyperlinkText nel testo.
    public void setClickableSpanOnText(String hyperlinkText, ClickableSpan clickableSpan) {
        // hyperlinkText must occur in the text. Only its first occurrence gets the span.
        int startingIndex = toString().indexOf(hyperlinkText);
        int endIndex      = startingIndex + hyperlinkText.length();
        setSpan(clickableSpan, startingIndex, endIndex, 0);
    }

}
