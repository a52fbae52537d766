/*
 * Plain-text field whose validation fails with the empty-text error only when the text is exactly
 * empty.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import es.caltetor.android.R;

public class NotEmptyValidatedEditText extends ValidatedEditText {

    public NotEmptyValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected String errorMessage() {
        // Nothing is trimmed, so "  " passes here, unlike in the subject and description fields.
        return "".equals(this.getText().toString()) ?
                getContext().getString(R.string.not_empty_validated_edit_text_empty_text_error) : null;
    }

}
