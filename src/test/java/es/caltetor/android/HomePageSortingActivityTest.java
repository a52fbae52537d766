/*
 * Checks that a new section order set in the sorting screen is stored, and that HomeActivity
 * applies it when it comes back to the foreground. The helper reads titles from a newly built
 * sorting activity on each call, so it reports the stored order rather than the state of one list
 * in memory. The test opens home first, drops the third row at the top, then cycles home and
 * expects the same favourites view object at the front.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomePageSortingActivityTest extends AppTestCase {

	/**
	 * Renders every row through the adapter with no view to recycle, and checks that each row has
	 * a drag handle. The returned titles follow list positions.
	 */
	private String[] titles() {
		DragSortListView list = (DragSortListView) Robolectric.buildActivity(HomePageSortingActivity.class).setup().get()
				.findViewById(R.id.sortable_list);
		String[] titles = new String[list.getCount()];
		for (int i = 0; i < titles.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertNotNull(row.findViewById(R.id.hpsections_sorting_list_item_draghandle));
			titles[i] = ((TextView) row.findViewById(R.id.hpsections_sorting_list_item_text)).getText().toString();
		}
		return titles;
	}

	@Test
	public void dropStoresTheNewOrderThatHomeShowsOnReturn() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		LinearLayout sections = (LinearLayout) home.get().findViewById(R.id.horizontal_sections_container);
		View favourites = sections.getChildAt(2);
		String discounts = app.getString(R.string.weekly_discounts), populars = app.getString(R.string.most_populars),
				favouritesTitle = app.getString(R.string.favourites);
		assertEquals(String.join("|", discounts, populars, favouritesTitle), String.join("|", titles()));

		HomePageSortingActivity sorting = Robolectric.buildActivity(HomePageSortingActivity.class).setup().get();
		((DragSortListView) sorting.findViewById(R.id.sortable_list)).moveItem(2, 0);
		assertEquals(String.join("|", favouritesTitle, discounts, populars), String.join("|", titles()));

		// The full pause-to-resume cycle is what lets home apply the stored order. assertSame
		// proves the existing section view was moved rather than rebuilt, and the count of 3
		// proves none was added twice.
		home.pause().stop().restart().start().resume();
		assertSame(favourites, sections.getChildAt(0));
		assertEquals(3, sections.getChildCount());
	}
}
