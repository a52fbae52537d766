/*
 * Single-line subject field whose validation fails with the subject error when the text is empty
 * or only whitespace.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import es.caltetor.android.R;

public class SubjectValidatedEditText extends ValidatedEditText {

    public SubjectValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setMaxLines(1);
    }

    @Override
    protected String errorMessage() {
        // Trimming means " " is rejected just like "".
        return (getText().toString().trim().length() == 0) ?
                getContext().getString(R.string.contact_us_subject_edit_text_error_format_not_valid) : null;
    }

}
