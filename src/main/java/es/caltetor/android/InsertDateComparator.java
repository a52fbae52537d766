/*
 * Sorts favourite offers newest first, because rhs's insert date is compared against lhs's.
 */
package es.caltetor.android;

import es.caltetor.android.api.FavouriteOffer;

import java.util.Comparator;

public class InsertDateComparator implements Comparator<FavouriteOffer> {
	@Override
	public int compare(FavouriteOffer lhs, FavouriteOffer rhs) {
		return Long.valueOf(rhs.getInsertDate()).compareTo(Long.valueOf(lhs.getInsertDate()));
	}
}
