/*
 * Clickable span that keeps ClickableSpan's link styling but turns off the underline; subclasses
 * supply onClick.
 */
package es.caltetor.android.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

// Rimuove la sottolineatura da un ClickableSpan.
public abstract class NoUnderlinedClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }

}
