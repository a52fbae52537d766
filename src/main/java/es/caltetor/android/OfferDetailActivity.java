/*
 * Shows offers in a swipeable pager and keeps the previous and next page indicators in step with
 * the selected page. The start position comes from saved state after a recreation, otherwise from
 * the launching intent, and defaults to 0. That position is applied when the action bar is
 * configured, after the page-change listener is set. On saving, the pager's current item is stored
 * under the same key. Subclasses supply the fragment adapter. Indicators refresh on each page
 * change and whenever the adapter reports changed data.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

public abstract class OfferDetailActivity extends CalteTorDrawerActivity {
	public static final String EXTRA_POSITION_KEY = "position";
	
	protected ViewPager offerDetailsViewPager;
	protected int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.offer_detail);
		super.onCreate(savedInstanceState);
	
		if (savedInstanceState != null) { 
			currentPosition = savedInstanceState.getInt(EXTRA_POSITION_KEY, 0);
		} else {
			currentPosition = getIntent().getIntExtra(EXTRA_POSITION_KEY, 0);
		}
		
		offerDetailsViewPager = (ViewPager) findViewById(R.id.offer_detail_viewpager);
		
		// getFragmentAdapter is called several times and must return the same adapter each time.
		// Otherwise the observer watches a different adapter from the one the pager shows.
		getFragmentAdapter().registerDataSetObserver(new AsyncChangeDatasetObserver() {
			@Override
			public void asyncOnChange() {
				onPageSelected(offerDetailsViewPager.getCurrentItem());
			}
		});
		offerDetailsViewPager.setAdapter(getFragmentAdapter());
		
		hideDrawerToggleButton();
	}

	protected abstract FragmentStatePagerAdapter getFragmentAdapter();

	@Override
	protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
		super.onConfigureActionBar(menu, actionBar);
		setActionBarTitle(R.string.detail);
		setOnPageChangeListener();

		// setCurrentItem on the page already shown does not fire onPageSelected, so the indicators
		// are updated directly.
		if (currentPosition == offerDetailsViewPager.getCurrentItem()) {
			onPageSelected(currentPosition);
		} else {
			offerDetailsViewPager.setCurrentItem(currentPosition, false);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_POSITION_KEY, offerDetailsViewPager.getCurrentItem());
	}
	
	private void setOnPageChangeListener() {
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				OfferDetailActivity.this.onPageSelected(position);
				localyticsAmpSession.tagEvent(Tracking.Localytics.SWIPE_ON_OFFER_DETAIL);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		
		offerDetailsViewPager.setOnPageChangeListener(onPageChangeListener);
	}
	
	protected void onPageSelected(int position) {
		int adapterCount = getFragmentAdapter().getCount();
		// Example: with 3 pages, position 0 hides previous and shows next, and position 2 shows
		// previous and hides next. With one page, both are hidden.
		int prevPageVisibility = position > 0 && adapterCount > 1 ? View.VISIBLE : View.GONE;
		findViewById(R.id.offer_detail_page_indicator_previous).setVisibility(prevPageVisibility);
		int nextPageVisibility = position < (adapterCount - 1) ? View.VISIBLE : View.GONE;
		findViewById(R.id.offer_detail_page_indicator_next).setVisibility(nextPageVisibility);
	}
}
