/*
 * Base class for the home page offer adapters; it adds the empty placeholder layout that
 * HorizontalListView uses and a shared Localytics section-tap event.
 */
package es.caltetor.android;

import android.app.Activity;

import java.util.HashMap;

public abstract class HorizontalListViewArrayAdapter<E> extends AsyncArrayAdapter<E> {
	public int emptyLayoutId;
	
	public HorizontalListViewArrayAdapter(final Activity context, final int listViewItemResource, final int emptyLayoutId) {
		super(context, listViewItemResource, false);
		this.emptyLayoutId = emptyLayoutId;
	}
	
	protected void tagOnHpSectionEvent(int position, String sectionName) {
		HashMap<String, String> localyticsParams = new HashMap<String, String>();
		localyticsParams.put("section name", sectionName);
		// The position is reported one-based: position 0 is sent as "1".
		localyticsParams.put("position in section", ""+(position+1));
		LocalyticsTracking.tagEvent(getContext(), Tracking.Localytics.TAP_ON_HP_SECTION, localyticsParams);
	}
	
	@Override
	public boolean isEmpty() {
		// Counts only the base items and ignores any subclass override of getCount.
		return super.getCount() == 0;
	}
}
