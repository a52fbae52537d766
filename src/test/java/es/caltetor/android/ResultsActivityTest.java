/*
 * Exercises ResultsActivity, showing how each kind of search intent becomes a pager: a text query,
 * a deep link, a history entry or a filtered search. Page 0 of the pager lists categories with
 * counts, and each later page lists one category's offers. The controller field holds the activity
 * built by search(), so a test can later recreate it or deliver new intents to the same instance.
 * The helpers read state from views: the filter action by its content description, text with
 * findViewsWithText, and the current page's ListView through the pager adapter.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.caltetor.android.api.Category;
import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.UserSearchApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ResultsActivityTest extends AppTestCase {

	private ActivityController<ResultsActivity> controller;

	/** Starts ResultsActivity with the intent and waits until the search has filled the pager. */
	private ResultsActivity search(Intent intent) throws Exception {
		// controller is replaced on every call, so recreate and newIntent act on the most recent
		// search.
		controller = Robolectric.buildActivity(ResultsActivity.class, intent).setup();
		final ResultsViewPager pager = pager(controller.get());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pager exists from setup, but its adapter is set only once results arrive, so
				// a non-null adapter marks a finished search.
				return pager.getAdapter() != null;
			}
		});
		return controller.get();
	}

	private static Intent searchIntent(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		// The same text goes under both search keys.
		intent.putExtra(SearchManager.QUERY, query);
		intent.putExtra(SearchManager.USER_QUERY, query);
		return intent;
	}

	private static ResultsViewPager pager(ResultsActivity activity) {
		return (ResultsViewPager) activity.findViewById(R.id.category_results_view_pager);
	}

	/** The category list shown on page 0, as "NAME count" lines. */
	private static String listedCategories(ResultsActivity activity) {
		// Switching to page 0 and idling lets the list lay out. Only children already laid out are
		// read, one line each, made of the row text and that category's offersTotalCount.
		pager(activity).setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		String listed = "";
		for (int i = 0; i < list.getChildCount(); i++)
			listed += ((TextView) list.getChildAt(i)).getText() + " " + ((Category) list.getItemAtPosition(i)).offersTotalCount + "\n";
		return listed;
	}

	/** The filter item of the action bar, or null when it is hidden. */
	private static View filterMenuItem(ResultsActivity activity) {
		ArrayList<View> found = new ArrayList<View>();
		// The filter action is found by content description. No match and a hidden match both give
		// null.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.filter), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.isEmpty() || !found.get(0).isShown() ? null : found.get(0);
	}

	private static boolean shows(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Only the first match's visibility counts.
		return !found.isEmpty() && found.get(0).isShown();
	}

	private static ListView currentOffersList(ResultsActivity activity) {
		final ResultsViewPager pager = pager(activity);
		// The current page's fragment has a ListView as its root view.
		return (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	@Test
	public void searchListsCategoriesAndOpensOffers() throws Exception {
		ResultsActivity activity = search(searchIntent("samsung"));
		ResultsViewPager pager = pager(activity);
		assertEquals("samsung", activity.searchField.getQuery().toString());
		assertEquals("samsung", SearchHistory.get(activity).get(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
		assertTrue(filterMenuItem(activity) != null);
		// Five pages: the category list plus one page for each of the four categories listed
		// below.
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(shows(activity.findViewById(R.id.tabs), "SMARTPHONE"));
		assertEquals("TELEVISORI 4\nSMARTPHONE 4\nELETTRODOMESTICI 1\nINFORMATICA 2\n", listedCategories(activity));

		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// List row i opens page i + 1, so row 1 opens page 2. Back from a category page returns to
		// page 0 instead of finishing.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		activity.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(activity.isFinishing());

		// A tap on an offer of a category page opens the detail pager on it.
		pager.setCurrentItem(2);
		final ListView offers = currentOffersList(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return offers.getCount() == 4;
			}
		});
		offers.performItemClick(offers.getChildAt(3), 3, 3);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultOfferDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The intent carries the tapped position and the page's category id "2", which the detail
		// pager uses to search that category.
		assertEquals(3, detail.getIntExtra("position", -1));
		assertEquals("2", ((Category) detail.getSerializableExtra("filterCategory")).getId());

		// After a rotation the pager restores its pages through the empty constructor: each still searches its own category.
		controller.recreate();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager(controller.get()).getAdapter() != null;
			}
		});
		final ListView restored = currentOffersList(controller.get());
		final CategoryOffersArrayAdapter adapter = (CategoryOffersArrayAdapter) restored.getAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !adapter.items.isEmpty();
			}
		});
		// All four offers on the current page must share one category, which shows the rebuilt
		// page searched its own category rather than every category.
		assertEquals(4, adapter.items.size());
		for (Offer offer : adapter.items)
			assertEquals("1", offer.categoryId);
	}

	@Test
	public void categoryPageLoadsTheNextPageAtItsPlaceholderRow() throws Exception {
		ResultsActivity activity = search(searchIntent(""));
		// The stand-in's categories hold under 25 offers each: a page for all 55 matches ("-1").
		Bundle searchFilter = new Bundle(activity.getIntent().getExtras());
		searchFilter.putSerializable("filterCategory", new Category("Tutte le categorie", 55, "-1"));
		// The adapter is built outside the pager with its own UserSearchApi, so only its paging is
		// tested.
		final CategoryOffersArrayAdapter adapter = new CategoryOffersArrayAdapter(activity, R.layout.no_offers_for_category,
				new UserSearchApi(activity, searchFilter, new HttpClient()));
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		// Pages arrive 25 at a time. After 25 and after 50 offers the count is one higher because
		// of the placeholder row, whose first child is a ProgressBar. At 55 every offer is loaded
		// and no placeholder remains.
		for (final int loaded : new int[] { 25, 50, 55 }) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return adapter.items.size() == loaded;
				}
			});
			assertEquals(loaded < 55 ? loaded + 1 : 55, adapter.getCount());
			if (loaded < 55)
				assertTrue(((ViewGroup) adapter.getView(loaded, null, list)).getChildAt(0) instanceof ProgressBar);
		}
	}

	@Test
	public void priceFilterSearchesTheCurrentCategoryAgain() throws Exception {
		ResultsActivity activity = search(searchIntent("samsung"));
		pager(activity).setCurrentItem(2);
		// This throws if the filter action is hidden, so the search must first have produced
		// results.
		filterMenuItem(activity).performClick();
		// The drawer slides open on draw passes.
		for (int i = 0; i < 30; i++) {
			activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
			// Thirty passes of 50 ms each give the drawer 1.5 s of simulated time to open.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.filter_drawer)));
		((EditText) activity.findViewById(R.id.price_filter_min_price_edit_text)).setText("100");
		((EditText) activity.findViewById(R.id.price_filter_max_price_edit_text)).setText("500");
		activity.findViewById(R.id.drawer_filter_button).performClick();
		// The filter starts a new ACTION_SEARCH that carries the prices and the current page's
		// category "2".
		Intent filtered = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, filtered.getAction());
		assertEquals("100", filtered.getStringExtra("minPrice"));
		assertEquals("2", ((Category) filtered.getSerializableExtra("filterCategory")).getId());

		// singleTop: the filtered search comes back to this screen (the pager is emptied to see it land).
		pager(activity).setAdapter(null);
		controller.newIntent(filtered);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager(controller.get()).getAdapter() != null;
			}
		});
		// The filtered category is placed first, so it opens on page 1. The filter drawer keeps
		// the entered prices, and the list shows only counts within the price range.
		assertEquals(1, pager(activity).getCurrentItem());
		assertEquals("500", ((EditText) activity.findViewById(R.id.price_filter_max_price_edit_text)).getText().toString());
		assertEquals("SMARTPHONE 1\nTELEVISORI 4\nINFORMATICA 2\n", listedCategories(activity));
	}

	@Test
	public void deepLinkSearchesItsTextInItsCategory() throws Exception {
		// Category 4 has no "samsung" offer: it stays first, with the empty row on its page.
		ResultsActivity activity = search(new Intent(Intent.ACTION_VIEW, Uri.parse("caltetor://search?libera=samsung&id=4")));
		assertEquals("samsung", SearchHistory.get(activity).get(0));
		assertEquals(1, pager(activity).getCurrentItem());
		final ListView offers = currentOffersList(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(offers, "Nessuna offerta in questa categoria.");
			}
		});
		assertEquals("FOTOCAMERE 0\nTELEVISORI 4\nSMARTPHONE 4\nELETTRODOMESTICI 1\nINFORMATICA 2\n", listedCategories(activity));
	}

	@Test
	public void emptySearchFromHistoryShowsNoResultsAndIsNotSavedAgain() throws Exception {
		// As SearchHistoryActivity sends it.
		Intent intent = new Intent().putExtra("query", "nessunprodotto").putExtra("searchHistory", true);
		ResultsActivity activity = search(intent);
		// The searchHistory flag keeps the query out of the history, so the history stays empty.
		assertTrue(SearchHistory.get(activity).isEmpty());
		assertEquals(1, pager(activity).getAdapter().getCount());
		assertTrue(shows(pager(activity), "Nessun risultato per la tua ricerca."));
		assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
		// With no results there is a single page, no tabs and no filter action.
		assertEquals(null, filterMenuItem(activity));
	}

	@Test
	public void failedRequestsShowConnectionErrors() throws Exception {
		ResultsActivity activity = search(searchIntent("e"));
		// The server stops after page 0 and its neighbouring pages have loaded, so only pages
		// opened later fail.
		stopServer();
		// A category page not loaded yet (past the pages kept next to page 1) shows the error row.
		assertEquals(6, pager(activity).getAdapter().getCount());
		pager(activity).setCurrentItem(5);
		final ListView offers = currentOffersList(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(offers, app.getString(R.string.connection_error));
			}
		});

		// A search that cannot reach the server gives a single NoConnectionFragment page, with
		// tabs and filter hidden.
		activity = search(searchIntent("senza connessione"));
		assertEquals(1, pager(activity).getAdapter().getCount());
		assertTrue(pager(activity).getAdapter().instantiateItem(pager(activity), 0) instanceof NoConnectionFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
		assertEquals(null, filterMenuItem(activity));
	}
}
