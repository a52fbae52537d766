/*
 * A read-only five-star rating bar that hides itself for ratings below 1.
 */
package es.caltetor.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

public class MerchantRatingBar extends RatingBar {

	public MerchantRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setNumStars(5);
		this.setIsIndicator(true);
	}

	@Override
	public void setRating(float rating) {
		// INVISIBLE keeps the bar's space in the layout. The previous rating value is left
		// unchanged.
		if (rating < 1) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.setVisibility(View.VISIBLE);
			super.setRating(rating);
		}
	}
}
