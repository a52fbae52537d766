/*
 * Shows one adapter's items as a horizontal strip inside a scroll view, with an external scroll
 * bar. refreshData clears and reloads the adapter and posts a redraw; the adapter's data set
 * observer redraws again when the data changes and ends the refresh. redraw picks one of four
 * states (error, loading, empty, items), and for items it inflates tagged, unbound placeholders.
 * computeScroll then binds the placeholders near the visible area as the user scrolls.
 * setAdapterWithScrollbar must be called before refreshData or the first scroll computation, since
 * both use the adapter and the scroll bar.
 */
package es.caltetor.android;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import es.caltetor.android.widget.HorizontalScrollBar;

public class HorizontalListView extends HorizontalScrollView {
	private int xScrollPosition;
	private HorizontalListViewArrayAdapter adapter;
	/**
	 * Set by refreshData and cleared only by the observer's onChanged, so overlapping refreshes
	 * are ignored until data arrives.
	 */
	private boolean isRefreshing;
	/**
	 * Set after items are inflated, so the next computeScroll binds the visible items even when
	 * the scroll position has not moved.
	 */
	private boolean layoutInvalidated;
	private HorizontalScrollBar scrollBar;
	
	private LinearLayout getOffersLayout() {
		return (LinearLayout)findViewById(R.id.offers_layout);
	}
	
	private void redraw() {
		final LinearLayout offersLayout = this.getOffersLayout();
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		
		scrollBar.setEmpty(true);
		
		offersLayout.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Error takes precedence over loading, and loading over empty. Only the items branch turns
		// the scroll bar on and drops the centering gravity.
		if (adapter.errorStatus) {
			offersLayout.addView(inflater.inflate(R.layout.no_connection_placeholder, null));
		} else if (adapter.loadingStatus) {
			offersLayout.addView(inflater.inflate(R.layout.loading, null));
		} else if (adapter.isEmpty()) {
			View placeholder = inflater.inflate(adapter.emptyLayoutId, null);
			placeholder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Whichever adapter is empty, tapping its placeholder opens the favourites
					// guide.
					getContext().startActivity(TutorialActivity.getIntent(getContext(), R.string.favourites_guide,
							R.string.favourites_guide_content));
				}
			});
			offersLayout.addView(placeholder);
		} else {
			params.gravity = Gravity.NO_GRAVITY;
			scrollBar.setEmpty(false);
			
			for (int i=0; i<adapter.getCount(); i++) {
				View offer = inflater.inflate(adapter.listViewItemResource, offersLayout, false);
				// The index tag marks the view as not yet bound. computeScroll clears the tag
				// after binding, so each item is bound at most once per redraw.
				offer.setTag(i);
				offersLayout.addView(offer);
				offersLayout.addView(inflater.inflate(R.layout.vertical_line, offersLayout, false));
			}
			layoutInvalidated = true;
		}
		
		offersLayout.setLayoutParams(params);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.innerDataSetObserver = new InnerDataSetObserver();
	}
	
	public void setAdapterWithScrollbar(HorizontalScrollBar scrollBar, HorizontalListViewArrayAdapter adapter) {
		this.scrollBar = scrollBar;
		this.adapter = adapter;
		adapter.registerDataSetObserver(this.innerDataSetObserver);
	}
	
	public void refreshData() {
		if (!isRefreshing) {
			isRefreshing = true;
			adapter.clear();
			adapter.refreshData();
			
			// Posting to the main looper lets refreshData be called from any thread while the view
			// update stays on the UI thread.
			Handler mainHandler = new Handler(getContext().getMainLooper());
			
			Runnable myRunnable = new Runnable() {
			  @Override
			  public void run() {
				  redraw();
			  }
			};
			mainHandler.post(myRunnable);
		}
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if(layoutInvalidated || xScrollPosition != getScrollX()) {
			xScrollPosition = getScrollX();
    		final LinearLayout offersLayout = getOffersLayout();
    		final int visibleWidth = getWidth();
    		for (int i=0; i < adapter.getCount(); i++) {
    			View thumbnail_view = offersLayout.findViewWithTag(i);
    			if (thumbnail_view != null) {
    				// Example: with a width of 400 and a scroll of 0, items whose left edge lies
    				// between -200 and 800 are bound, that is, from half a screen behind to two
    				// screens ahead.
    				boolean is_visible = thumbnail_view.getLeft() > (getScrollX() - visibleWidth / 2);
    				is_visible &= thumbnail_view.getLeft() < (getScrollX() + visibleWidth + visibleWidth);
    				if (is_visible) {    	
    					adapter.getView(i, thumbnail_view, offersLayout);
    					thumbnail_view.setTag(null);
    				}
    			}
    		}
    		layoutInvalidated = false;
		}
		scrollBar.setOffset(getScrollX(), computeHorizontalScrollRange());
	}
	
	private final class InnerDataSetObserver extends DataSetObserver {
		public void onChanged() {
			redraw();
			isRefreshing = false;
		};
	}

	private InnerDataSetObserver innerDataSetObserver;
}
