/*
 * Text view that draws its text struck through, adding the strike flag to the existing paint flags
 * when it is built.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

// Stampa una linea barrata.
public class StrikeThroughTextView extends TextView {
    public StrikeThroughTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
