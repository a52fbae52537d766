/*
 * Base for edit texts that validate when they lose focus or when validate is called, showing the
 * subclass's errorMessage through setError.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

// Validazione Edit Text.
public abstract class ValidatedEditText extends EditText {

    public ValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only losing focus triggers it, so text stays unchecked until the user leaves the
                // field.
                if (!hasFocus) validate();
            }
        });
    }

    // Segnala errore se presente.
    public boolean validate() {
        setError(errorMessage());
        // A null message clears the error, so getError is null and the result is true.
        return getError() == null;
    }

    // Restituisce null in caso di successo.
    protected abstract String errorMessage();

}
