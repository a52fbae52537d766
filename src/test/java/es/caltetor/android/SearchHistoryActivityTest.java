/*
 * Robolectric tests of the search history screen: each fills the history with SearchHistory.save,
 * builds SearchHistoryActivity and reads its rows straight from the list's adapter. The first test
 * needs an empty history at its start, then checks the twenty-entry limit and how repeated terms
 * are lower-cased, trimmed and moved to the front. The other two check that tapping a row starts
 * ResultsActivity with that query, and that long-press selection followed by the Elimina button
 * removes the checked terms.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchHistoryActivityTest extends AppTestCase {

	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so the text read is the adapter's
		// current data at that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.search_history_list_view_item)).getText().toString();
	}

	private ListView list(SearchHistoryActivity activity) {
		return (ListView) activity.findViewById(R.id.search_history_list_view);
	}

	@Test
	public void showsTheLastTwentySearchesNewestFirstOrTheEmptyRow() {
		ActivityController<SearchHistoryActivity> controller = Robolectric.buildActivity(SearchHistoryActivity.class).setup();
		ListView list = list(controller.get());
		assertEquals(1, list.getCount());
		assertEquals(app.getString(R.string.history_is_empty), row(list, 0));
		// The placeholder row is disabled, so it cannot be tapped as if it were a search.
		assertFalse(list.getAdapter().isEnabled(0));

		for (int i = 1; i <= 21; i++)
			SearchHistory.save(app, "term" + i);
		SearchHistory.save(app, " TV ");
		SearchHistory.save(app, "Phone");
		SearchHistory.save(app, "tv");
		// Pausing and resuming is what should make the activity reload the history saved since
		// setup.
		controller.pause().resume();
		// 24 saves hold 23 distinct terms once " TV " and "tv" merge; only the newest 20 are kept:
		// tv, phone, then term21 down to term4.
		assertEquals(20, list.getCount());
		assertEquals("tv", row(list, 0));
		assertEquals("phone", row(list, 1));
		assertEquals("term21", row(list, 2));
		assertEquals("term4", row(list, 19));
	}

	@Test
	public void tapRunsTheSearchAgainWithoutSavingItTwice() {
		SearchHistory.save(app, "samsung");
		SearchHistory.save(app, "tv");
		SearchHistoryActivity activity = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
		ListView list = list(activity);
		// Rows are newest first, so position 1 is "samsung".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultsActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("samsung", search.getStringExtra("query"));
		Robolectric.buildActivity(ResultsActivity.class, search).setup();
		// Running the search from history must leave the order unchanged; a new save would have
		// moved "samsung" back to the front.
		assertEquals(Arrays.asList("tv", "samsung"), SearchHistory.get(app));
	}

	@Test
	public void longPressStartsSelectionAndDeleteRemovesTheCheckedEntries() {
		for (String term : new String[] {"a", "b", "c"})
			SearchHistory.save(app, term);
		SearchHistoryActivity activity = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
		ListView list = list(activity);
		// The long press starts selection mode and checks the row it lands on, here "c" at
		// position 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		list.performItemClick(null, 2, 2);
		// Idling the main looper runs work that was posted, so the checked states are settled
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isItemChecked(0) && !list.isItemChecked(1) && list.isItemChecked(2));

		click(activity, "Elimina");
		// Removing "c" and "a" leaves only "b"; the deletion also ends selection mode, so nothing
		// stays checked.
		assertEquals(Arrays.asList("b"), SearchHistory.get(app));
		assertEquals(1, list.getCount());
		assertEquals("b", row(list, 0));
		assertFalse(list.isItemChecked(0));

		// Selection must be started again through the select button before a plain tap checks a
		// row.
		click(activity, activity.getString(R.string.select));
		list.performItemClick(null, 0, 0);
		click(activity, "Elimina");
		assertEquals(app.getString(R.string.history_is_empty), row(list, 0));
	}

	private static void click(SearchHistoryActivity activity, String description) {
		ArrayList<View> views = new ArrayList<View>();
		// Buttons are found by content description; views.get(0) throws if none matches.
		activity.getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		views.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
