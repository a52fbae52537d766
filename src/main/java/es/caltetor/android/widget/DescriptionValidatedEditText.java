/*
 * Validated field that reports the description error string when its text is empty or only
 * whitespace, and no error otherwise.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import es.caltetor.android.R;

public class DescriptionValidatedEditText extends ValidatedEditText {

    public DescriptionValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String errorMessage() {
        // trim removes surrounding whitespace, so "   " counts as empty.
        return (getText().toString().trim().length() == 0) ?
                getContext().getString(R.string.contact_us_description_edit_text_error_format_not_valid) : null;
    }

}
