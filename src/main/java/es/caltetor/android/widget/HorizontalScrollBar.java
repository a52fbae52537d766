/*
 * Thin horizontal bar drawn as three line segments: an empty track, a filled thumb placed and
 * sized from the offset and content size given to setOffset, then the rest of the track. The
 * stroke width follows the measured height.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import es.caltetor.android.R;

public class HorizontalScrollBar extends View {

    private Paint emptyPaint = new Paint();
    private Paint fillPaint = new Paint();
    private float offset;
    private float contentSize;
	private boolean isEmpty;

    public HorizontalScrollBar(Context context, AttributeSet attrs) {
    	super(context, attrs);
        emptyPaint.setColor(getResources().getColor(R.color.tpLightGray));
        fillPaint.setColor(getResources().getColor(R.color.tpGray));
        offset = 0;
    }
    
    public void setOffset(float offset, float contentSize) {
    	this.offset = offset;
		this.contentSize = isEmpty ? 0 : contentSize; 
		// An empty bar or a zero size becomes Integer.MAX_VALUE, which makes start and size nearly
		// zero, so the thumb all but vanishes.
		if (this.contentSize == 0) this.contentSize = Integer.MAX_VALUE ;
		postInvalidate();	
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		emptyPaint.setStrokeWidth(getMeasuredHeight());
		fillPaint.setStrokeWidth(getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: width 200, content 800, offset 300 gives start 300/800*200 = 75 and size
		// 200/800*200 = 50, a thumb from 75 to 125.
		float start = (offset / contentSize) * getWidth();
		float size = (getWidth() / contentSize) * getWidth();
		float height = (getHeight() / 2.0f);
		canvas.drawLine(0, height, start, height, emptyPaint);
		canvas.drawLine(start, height, start + size, height, fillPaint);
		canvas.drawLine(start + size, height, getWidth(), height, emptyPaint);
	}

	/**
	 * Takes effect only at the next setOffset call; it does not redraw.
	 */
	public void setEmpty(boolean empty) {
		this.isEmpty = empty;
	}
}
