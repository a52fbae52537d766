/*
 * Exercises favourites from end to end against the local API server: adding and removing from an
 * offer's detail menu, the list rows with their prices, badge and alert, threshold editing, read
 * state, multi-select delete, and the home section's context menu. Each test starts from an empty
 * Favourites store. Prices are raised before adding and then put back, so the store records an
 * older, higher price and the rows show a saving. Most checks wait through waitFor, because
 * loading and saving happen off the main thread.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import es.caltetor.android.api.FavouriteOffer;
import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SingleOfferCaltetorApi;
import es.caltetor.android.widget.CurrencyEditText;
import es.caltetor.android.widget.Price;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestCase {
	/**
	 * The shared store returned by Favourites.getInstance; tests read it back to confirm what the
	 * screens saved.
	 */
	private Favourites favourites;

	/**
	 * The store outlives a single test, so each stored favourite is removed before every test.
	 */
	@Before
	public void startWithNoFavourites() throws Exception {
		favourites = Favourites.getInstance(app);
		for (FavouriteOffer favourite : favourites.getAll())
			favourites.remove(favourite.getOffer());
	}

	/**
	 * Fetches the offer from the API by id, so its fields match what the screens will load.
	 */
	private Offer offer(String id) throws Exception {
		return SingleOfferCaltetorApi.getInstance(app, id).getOffer();
	}

	/** Adds the offer as if it had cost priceRise more when added: the stand-in then marks it discounted and unread. */
	private Offer addFavourite(Offer offer, double priceRise) throws Exception {
		// With a price of 100 and a rise of 50, the favourite is stored at 150, and the offer
		// returns to 100 afterwards, so later checks compare the current price with the price when
		// it was added.
		offer.price += priceRise;
		favourites.add(offer, "tv");
		offer.price -= priceRise;
		return offer;
	}

	/**
	 * An offer the API does not serve, used to check how a favourite whose offer has gone is
	 * shown.
	 */
	private Offer zombie() {
		HashMap<String, String> node = new HashMap<String, String>();
		node.put("id", "999999");
		node.put("productName", "Offerta sparita");
		// The price is given as a comma-decimal string, as the Offer map constructor reads it.
		node.put("price", "100,00");
		return new Offer(node);
	}

	/**
	 * The rows count as ready only when the adapter has stopped loading and holds exactly count
	 * entries, so a list that is still refreshing is not mistaken for the final one.
	 */
	private static FavouritesActivity waitForRows(final FavouritesActivity activity, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				FavouriteOffersArrayAdapter adapter = (FavouriteOffersArrayAdapter) activity.list.getAdapter();
				return !adapter.loadingStatus && adapter.getDataSize() == count;
			}
		});
		return activity;
	}

	/**
	 * Builds a fresh view for the row with getView and no view to reuse, so the view reflects the
	 * adapter's current state; an unknown id fails the test.
	 */
	private View row(FavouritesActivity activity, String offerId) {
		ListView list = activity.list;
		FavouriteOffersArrayAdapter adapter = (FavouriteOffersArrayAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getDataSize(); i++)
			if (adapter.getItem(i).getOffer().id.equals(offerId))
				return adapter.getView(i, null, list);
		throw new AssertionError("no row for " + offerId);
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row, starts the detail the app asks for and returns the page of that favourite once it is shown. */
	private FavouriteOfferDetailFragment openDetail(FavouritesActivity activity, final String offerId) throws Exception {
		// The click goes on the content area of the row, which is where the row's click handler is
		// attached.
		row(activity, offerId).findViewById(R.id.favourite_offer_listview_item_content).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FavouriteOfferDetailActivity.class.getName(), intent.getComponent().getClassName());
		final FavouriteOfferDetailActivity detail = Robolectric.buildActivity(FavouriteOfferDetailActivity.class, intent).setup().get();
		// The one-element array lets the anonymous Callable hand back the page it finds.
		final FavouriteOfferDetailFragment[] page = new FavouriteOfferDetailFragment[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Advancing the clock runs posted and delayed tasks, such as pager updates, that
				// plain idling would leave waiting.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (detail.getSupportFragmentManager().getFragments() != null)
					for (Fragment each : detail.getSupportFragmentManager().getFragments())
						if (each != null && each.getView() != null && ((Offer) each.getArguments().getSerializable("offer")).id.equals(offerId))
							page[0] = (FavouriteOfferDetailFragment) each;
				return page[0] != null;
			}
		});
		return page[0];
	}

	/**
	 * Records the intent that PopularOfferDetailActivity.start builds for position 0, instead of
	 * launching it, and builds the activity from that intent.
	 */
	private PopularOfferDetailActivity openDetail(Offer offer) {
		ArrayList<Offer> offers = new ArrayList<Offer>();
		offers.add(offer);
		final Intent[] started = new Intent[1];
		PopularOfferDetailActivity.start(new ContextWrapper(app) {
			@Override
			public void startActivity(Intent intent) {
				started[0] = intent;
			}
		}, 0, offers);
		return Robolectric.buildActivity(PopularOfferDetailActivity.class, started[0]).setup().get();
	}

	@Test
	public void theDetailMenuItemAddsThenRemovesTheFavourite() throws Exception {
		final Offer offer = offer("1011");
		final PopularOfferDetailActivity detail = openDetail(offer);
		// The item acts (returns true) once the favourite lookup has given it its listener.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				// mMenu stays null until the options menu is created, hence the null check inside
				// the loop.
				Menu menu = (Menu) sherlock(detail, "mMenu");
				return menu != null && menu.performIdentifierAction(R.id.menu_item_favourite, 0);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.added_to_favourites).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Menu menu = (Menu) sherlock(detail, "mMenu");
		MenuItem item = menu.findItem(R.id.menu_item_favourite);
		assertEquals(R.drawable.ic_menu_favourite_on, shadowOf(item.getIcon()).getCreatedFromResId());
		assertEquals(app.getString(R.string.menu_item_favourite_remove), item.getTitle().toString());
		// The default alert threshold is 95% of the price, so an offer at 200 gets 190.
		assertEquals(offer.price * 0.95, favourites.get(offer).getPriceThreshold(), 0.001);

		// The same item now removes the favourite, and its icon and title switch back.
		menu.performIdentifierAction(R.id.menu_item_favourite, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.removed_from_favourites).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(R.drawable.ic_menu_favourite_off, shadowOf(item.getIcon()).getCreatedFromResId());
		assertEquals(app.getString(R.string.menu_item_favourite_add), item.getTitle().toString());
		assertNull(favourites.get(offer));
	}

	@Test
	public void aFailedCheckLeavesTheDisabledIconWithAWorkingListener() throws Exception {
		final Offer offer = offer("1011");
		// The server is stopped before the detail opens, so the favourite lookup fails and leaves
		// the disabled icon.
		stopServer();
		final PopularOfferDetailActivity detail = openDetail(offer);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Menu menu = (Menu) sherlock(detail, "mMenu");
				return menu != null && shadowOf(menu.findItem(R.id.menu_item_favourite).getIcon()).getCreatedFromResId() == R.drawable.ic_menu_favourites_disabled;
			}
		});
		// Once the server is back, a tap still adds the favourite, which shows the item kept its
		// listener after the failed lookup.
		restartServer();
		((Menu) sherlock(detail, "mMenu")).performIdentifierAction(R.id.menu_item_favourite, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.added_to_favourites).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNotNull(favourites.get(offer));
	}

	@Test
	public void rowsShowPriceSavingBadgeAndAlertAndAZombieOpensWithoutMerchant() throws Exception {
		// Three kinds of row: one at its current price, one whose price has fallen by 50, and one
		// whose offer no longer exists.
		Offer plain = addFavourite(offer("1011"), 0);
		Offer discounted = addFavourite(offer("1001"), 50);
		addFavourite(zombie(), 0);
		FavouritesActivity activity = waitForRows(Robolectric.buildActivity(FavouritesActivity.class).setup().get(), 3);

		View row = row(activity, "1001");
		assertEquals(discounted.getName(), text(row, R.id.offer_listview_item_title));
		assertEquals(app.getString(R.string.added_today), text(row, R.id.textViewDaysAgo));
		assertEquals(Price.format(app, discounted.price), text(row, R.id.offer_listview_item_price));
		// The old price is the price when the favourite was added, here the current price plus 50.
		assertEquals(Price.format(app, discounted.price + 50), text(row, R.id.favourite_offer_listview_item_oldprice));
		assertEquals(View.VISIBLE, visibility(row, R.id.priceSavingGroup));
		assertEquals(View.VISIBLE, visibility(row, R.id.discountBadge));
		// The threshold comes from the added price, not the current one: a current price of 100
		// added at 150 gives 142.50.
		assertEquals(Price.format(app, (discounted.price + 50) * 0.95), text(row, R.id.favourite_offer_listview_item_threshold_edit_text));
		// A new favourite has its price alert on.
		assertTrue(((CheckBox) row.findViewById(R.id.hasNotificationCheckBox)).isChecked());

		row = row(activity, plain.id);
		assertEquals(View.GONE, visibility(row, R.id.oldPriceGroup));
		// The badge is INVISIBLE rather than GONE, so it keeps its space in the row.
		assertEquals(View.INVISIBLE, visibility(row, R.id.discountBadge));
		assertEquals(View.VISIBLE, visibility(row, R.id.favourite_offer_listview_item_threshold_section));

		row = row(activity, "999999");
		assertEquals(app.getString(R.string.offer_not_available_anymore), text(row, R.id.offer_listview_item_title));
		// A favourite whose offer has gone has no threshold to edit.
		assertEquals(View.GONE, visibility(row, R.id.favourite_offer_listview_item_threshold_section));

		// Opening the gone offer still works: its page hides the merchant details and disables the
		// merchant button.
		View page = openDetail(activity, "999999").offerDetailFragmentView;
		assertEquals(View.GONE, page.findViewById(R.id.offer_detail_merchant_info).getVisibility());
		assertFalse(page.findViewById(R.id.offer_detail_go_to_merchant_button).isEnabled());
	}

	@Test
	public void aThresholdMustBeAboveZeroAndBelowThePrice() throws Exception {
		final Offer offer = addFavourite(offer("1010"), 0);
		FavouritesActivity activity = waitForRows(Robolectric.buildActivity(FavouritesActivity.class).setup().get(), 1);
		View row = row(activity, offer.id);
		CurrencyEditText threshold = (CurrencyEditText) row.findViewById(R.id.favourite_offer_listview_item_threshold_edit_text);
		// The text shown before editing, used to check that a rejected value is put back.
		String shown = threshold.getText().toString();

		// Zero is refused with a dialog, and the field returns to its previous text.
		threshold.setText("0");
		threshold.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(app.getString(R.string.set_a_threshold_greater_than_zero),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(shown, threshold.getText().toString());

		// A threshold equal to the price is refused too, so it must be strictly below the price.
		threshold.setPrice(offer.price);
		threshold.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(app.getString(R.string.set_a_threshold_smaller_then_actual_price),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// What setPrice shows reads back, from 10000 up too, where it has no decimals.
		threshold.setPrice(12345);
		// The exact round trip of 12345 through setPrice and getPrice.
		assertEquals(12345, threshold.getPrice(), 0);

		// A dot-decimal value is accepted and saved, but only after the background save completes,
		// hence the wait.
		threshold.setText("95.5");
		threshold.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return favourites.get(offer).getPriceThreshold() == 95.5;
			}
		});

		// Turning the alert off saves the flag without touching the threshold that was just saved.
		row.findViewById(R.id.hasNotificationCheckBox).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !favourites.get(offer).isNotificationEnabled();
			}
		});
		assertEquals(95.5, favourites.get(offer).getPriceThreshold(), 0);
	}

	@Test
	public void openingAnUnreadFavouriteMarksItReadAndItsRelatedOffersComeFromASearch() throws Exception {
		// A price that has fallen since adding marks the favourite unread, which the badge shows.
		final Offer offer = addFavourite(offer("1010"), 50);
		ActivityController<FavouritesActivity> controller = Robolectric.buildActivity(FavouritesActivity.class);
		FavouritesActivity activity = waitForRows(controller.setup().get(), 1);
		assertEquals(View.VISIBLE, visibility(row(activity, offer.id), R.id.discountBadge));

		final FavouriteOfferDetailFragment page = openDetail(activity, offer.id);
		// Opening the page both marks the favourite read and fills its related offers; the test
		// waits for both.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !favourites.get(offer).isUnread() && !page.relatedOffersArrayAdapter.items.isEmpty();
			}
		});
		// The related offers open as search results.
		assertEquals(ResultOfferDetailActivity.class, page.relatedOffersActivityClass);

		// Pausing and resuming makes the list reload, and the reloaded row no longer shows the
		// badge.
		controller.pause().resume();
		waitForRows(activity, 1);
		assertEquals(View.INVISIBLE, visibility(row(activity, offer.id), R.id.discountBadge));
	}

	@Test
	public void aLongPressSelectsRowsAndDeleteRemovesThem() throws Exception {
		addFavourite(offer("1001"), 0);
		addFavourite(offer("1010"), 0);
		addFavourite(offer("1011"), 0);
		FavouritesActivity activity = waitForRows(Robolectric.buildActivity(FavouritesActivity.class).setup().get(), 3);

		// A long press starts the action mode with this row selected.
		row(activity, "1001").findViewById(R.id.favourite_offer_listview_item_content).performLongClick();
		ActionMode mode = (ActionMode) sherlock(activity, "mActionMode");
		assertEquals(app.getString(R.string.action_bar_action_mode_1_selected), mode.getTitle().toString());
		// While the mode is on, a plain click toggles selection instead of opening the detail, so
		// the count becomes 2.
		row(activity, "1010").findViewById(R.id.favourite_offer_listview_item_content).performClick();
		assertEquals(String.format(app.getString(R.string.action_bar_action_mode_n_selected_toformat), 2), mode.getTitle().toString());
		// In selection mode, rows hide their threshold section, including unselected ones.
		assertEquals(View.GONE, visibility(row(activity, "1011"), R.id.favourite_offer_listview_item_threshold_section));

		// Delete removes both selected favourites and ends the mode, so the remaining row shows
		// its threshold section again.
		mode.getMenu().performIdentifierAction(R.id.action_bar_delete_menu_item, 0);
		waitForRows(activity, 1);
		assertEquals(1, favourites.getAll().size());
		assertEquals(View.VISIBLE, visibility(row(activity, "1011"), R.id.favourite_offer_listview_item_threshold_section));
	}

	@Test
	public void theHomeSectionsContextMenuRemovesAndShares() throws Exception {
		addFavourite(offer("1001"), 0);
		addFavourite(offer("1011"), 0);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final LinearLayout sections = (LinearLayout) home.findViewById(R.id.horizontal_sections_container);
		// The third section on the home screen holds the favourites in this test.
		final LinearLayout items = (LinearLayout) sections.getChildAt(2).findViewById(R.id.offers_layout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two favourites give 4 children, because each item is followed by a separator
				// line.
				return items.getChildCount() == 4;
			}
		});
		// Items are bound on draw.
		home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));

		items.getChildAt(0).performLongClick();
		// Context item 0 removes the favourite, leaving one item plus its separator.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return items.getChildCount() == 2 && favourites.getAll().size() == 1;
			}
		});

		// The remaining item is bound again by drawing before it is long-pressed.
		home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
		items.getChildAt(0).performLongClick();
		// Context item 1 shares the offer through a chooser intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
	}
}
