/*
 * Single-line email field that validates against the platform email address pattern.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;

import es.caltetor.android.R;

public class EmailValidatedEditText extends ValidatedEditText {

    public EmailValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setMaxLines(1);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected String errorMessage() {
        return Patterns.EMAIL_ADDRESS.matcher(this.getText()).matches() ? null :
                getContext().getString(R.string.email_validated_edit_text_error_format_not_valid);
    }

}
