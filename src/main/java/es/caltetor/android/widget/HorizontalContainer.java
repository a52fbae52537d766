/*
 * Layout that finds its child horizontal list view and scrollbar by id, then either gives the list
 * the adapter together with the scrollbar or asks the list to refresh its data.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import es.caltetor.android.HorizontalListView;
import es.caltetor.android.HorizontalListViewArrayAdapter;
import es.caltetor.android.R;

public class HorizontalContainer extends LinearLayout {

    public HorizontalContainer(Context context, AttributeSet attrs) {
    	super(context, attrs);
	}
    
    public void setOffersAdapter(HorizontalListViewArrayAdapter arrayAdapter) {
		// The list view with this id must be inside this layout, since findViewById returns null
		// otherwise.
		getHorizontalListView().setAdapterWithScrollbar((HorizontalScrollBar) findViewById(R.id.horizontal_scrollbar), arrayAdapter);
	}

    /**
     * Looked up on each call rather than kept in a field.
     */
    private HorizontalListView getHorizontalListView() {
		return (HorizontalListView) findViewById(R.id.horizontal_list_view);
	}
    
    public void refresh() {
    	getHorizontalListView().refreshData();
    }

}
