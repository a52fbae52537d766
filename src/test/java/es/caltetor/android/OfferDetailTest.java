/*
 * Drives the offer detail activities under Robolectric, reaching each one the way the app does: a
 * home section tap, a search results row, a push intent or a tap on a similar offer. The helpers
 * share one pattern. page() asks the pager adapter for the fragment at the current index. open()
 * builds the activity from a captured intent and waits until that fragment has a view. text()
 * reads a TextView with non-breaking spaces turned into plain ones, so formatted euro amounts
 * compare as literal strings. The server control and waitFor come from AppTestCase.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import es.caltetor.android.api.Category;
import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.UserSearchApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OfferDetailTest extends AppTestCase {

	private static Fragment page(OfferDetailActivity a) {
		ViewPager pager = a.offerDetailsViewPager;
		// Callers must wait for the returned fragment's view before reading it, because the page
		// may not be laid out yet.
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	private static String text(View view, int id) {
		// Tolerates nulls: a missing root or id yields null instead of throwing, so waitFor
		// conditions can poll title(a) != null before the page exists.
		View v = view == null ? null : view.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString().replace('\u00a0', ' ');
	}

	private static String title(OfferDetailActivity a) {
		return text(page(a).getView(), R.id.offer_detail_title);
	}

	private static boolean shown(Activity a, int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE both read as hidden. An id missing from the
		// layout throws.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The options menu on screen (ABS keeps the native menu it wraps). */
	private static android.view.Menu menu(Activity a) throws Exception {
		// Reads the activity's mMenu field and unwraps it to the platform Menu, so items can be
		// looked up and performed directly.
		return ((com.actionbarsherlock.internal.view.menu.MenuWrapper) sherlock((com.actionbarsherlock.app.SherlockFragmentActivity) a, "mMenu")).unwrap();
	}

	private static <T extends OfferDetailActivity> T open(Class<T> cls, Intent intent) throws Exception {
		// Checks the routing first, so an intent aimed at the wrong class fails here rather than
		// as a cast error or an odd view.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		final T a = Robolectric.buildActivity(cls, intent).setup().get();
		// setup() only brings the activity to resume, and the detail fragment's view appears
		// later. Waiting here lets every caller read the current page at once.
		waitFor(() -> page(a).getView() != null);
		return a;
	}

	/** Opens the results pager on offers[position] as a results row does. */
	private static ResultOfferDetailActivity openResults(ArrayList<Offer> offers, int position, Bundle args) throws Exception {
		// The activity is only created, not set up. It serves as the context whose started intents
		// its shadow records.
		Activity results = Robolectric.buildActivity(Activity.class).get();
		ResultOfferDetailActivity.start(results, offers, position, args);
		// Takes the intent that start() just fired and opens it, so the extras are exactly the
		// ones a results row would send.
		return open(ResultOfferDetailActivity.class, shadowOf(results).getNextStartedActivity());
	}

	/** Opens home, waits for the section titled sectionTitle and taps its item. */
	private Intent tapHomeItem(int sectionTitle, int item) throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewGroup sections = (ViewGroup) home.findViewById(R.id.horizontal_sections_container);
		ViewGroup section = null;
		// Matches each section by the text of its first child. If more than one title matches, the
		// last one wins.
		for (int i = 0; i < sections.getChildCount(); i++)
			if (app.getString(sectionTitle).equals(((TextView) ((ViewGroup) sections.getChildAt(i)).getChildAt(0)).getText()))
				section = (ViewGroup) sections.getChildAt(i).findViewById(R.id.offers_layout);
		final ViewGroup offers = section;
		// Items and separators alternate, so item n is child 2*n. For item 2 this waits for at
		// least 5 children, so child 4 exists.
		waitFor(() -> offers.getChildCount() > 2 * item); // items and separators
		while (shadowOf(home).getNextStartedActivity() != null); // the first start's disclaimer
		View list = (View) offers.getParent();
		// Scrolls the row so the item sits at its left edge, then runs a draw pass of the whole
		// row onto a 480x800 bitmap before the click.
		list.scrollTo(offers.getChildAt(2 * item).getLeft(), 0);
		((View) list.getParent()).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		offers.getChildAt(2 * item).performClick();
		// This is null when the click started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Waits for the similar/related offers below the detail, taps the first and returns it. */
	private Offer tapFirstSimilar(OfferDetailActivity a) throws Exception {
		// The detail sits in the list as a header. The wrapped adapter's items exclude headers, so
		// list position getHeaderViewsCount() is items.get(0).
		final ListView list = (ListView) page(a).getView().findViewById(R.id.offer_and_related_listview);
		final RelatedOffersArrayAdapter adapter = (RelatedOffersArrayAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> adapter.items.size() > 0);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		return adapter.items.get(0);
	}

	private ArrayList<Offer> search(String query, Category category, Bundle args) throws Exception {
		// Fills the caller's args with the query and category. The caller then hands the same args
		// to the results pager, so the pager's later page requests search with the same filter.
		args.putString("query", query);
		args.putSerializable("filterCategory", category);
		return new UserSearchApi(app, args, new HttpClient()).search(1).getOffers();
	}

	/** As a results row opens it (CategoryOffersFragment): the loaded page, then page 2 at the trailing page. */
	@Test
	public void resultsPagerLoadsTheNextPageOfTheSearchAtItsTrailingPage() throws Exception {
		Bundle args = new Bundle();
		ArrayList<Offer> offers = search("", new Category("Tutte le categorie", 55, "-1"), args);
		// The first search returns 25 of the 55 offers, so position 24 is the last loaded offer
		// and has both a previous and a next neighbour.
		final ResultOfferDetailActivity a = openResults(offers, 24, args);
		assertEquals(offers.get(24).getName(), title(a));
		assertTrue(shown(a, R.id.offer_detail_page_indicator_previous) && shown(a, R.id.offer_detail_page_indicator_next));

		a.offerDetailsViewPager.setCurrentItem(25, false); // the loading page, already asking for page 2
		// After page 2 arrives the adapter holds 50 offers, and the count is 51: one trailing
		// loading page for the 5 still missing.
		waitFor(() -> a.getFragmentAdapter().getItemsCount() == 50 && page(a).getView() != null && title(a) != null);
		ArrayList<Offer> page2 = new UserSearchApi(app, args, new HttpClient()).search(2).getOffers();
		assertEquals(page2.get(0).getName(), title(a));
		assertEquals(51, a.getFragmentAdapter().getCount());

		// One offer past the loaded page still gets its loading page.
		args = new Bundle();
		offers = search("", new Category("Tutte le categorie", 26, "-1"), args);
		// With 26 offers in total and 25 loaded, the count is 26: the 25 offers plus their loading
		// page.
		assertEquals(26, openResults(offers, 0, args).getFragmentAdapter().getCount());
	}

	@Test
	public void discountFromHomeShowsTheSavingAndTheOtherOffersOfItsProduct() throws Exception {
		DiscountedOfferDetailActivity a = open(DiscountedOfferDetailActivity.class, tapHomeItem(R.string.weekly_discounts, 0));
		View detail = page(a).getView();
		assertEquals("Samsung UE40H6200 Smart TV LED 40 pollici Full HD", text(detail, R.id.offer_detail_title));
		assertEquals("449,00 €", text(detail, R.id.offer_detail_price));
		assertEquals("Spedizione inclusa", text(detail, R.id.offer_detail_shipping_price));
		assertEquals("ElettroShop", text(detail, R.id.offer_detail_merchant_name));
		assertEquals(4.5f, ((MerchantRatingBar) detail.findViewById(R.id.offer_detail_merchant_rating_bar)).getRating(), 0.01);
		assertTrue(text(detail, R.id.offer_detail_merchant_rating_reviews).contains("1240"));
		assertTrue(text(detail, R.id.offer_detail_description).startsWith("Smart TV con Wi-Fi"));
		assertEquals(app.getString(R.string.moreDetails), text(detail, R.id.offer_detail_more_details));
		// The old price is struck through inside the saving text; the span check below pins the
		// strike to exactly that amount.
		assertEquals("Prima 529,00 €, risparmi 80,00 €", text(detail, R.id.offer_detail_saving_text));
		Spanned saving = (Spanned) ((TextView) detail.findViewById(R.id.offer_detail_saving_text)).getText();
		StrikethroughSpan strike = saving.getSpans(0, saving.length(), StrikethroughSpan.class)[0];
		assertEquals("529,00 €", saving.subSequence(saving.getSpanStart(strike), saving.getSpanEnd(strike)).toString().replace('\u00a0', ' '));
		// The first item of the section has no previous neighbour, so only the next arrow shows.
		assertTrue(!shown(a, R.id.offer_detail_page_indicator_previous) && shown(a, R.id.offer_detail_page_indicator_next));

		assertEquals("1002", tapFirstSimilar(a).id);
		// The tapped similar offer opens in FpnResultOfferDetailActivity, which shows that offer's
		// own merchant rather than the discount's.
		FpnResultOfferDetailActivity fpn = open(FpnResultOfferDetailActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("TuttoTech", text(page(fpn).getView(), R.id.offer_detail_merchant_name));
	}

	@Test
	public void discountWithoutFpnShowsRelatedOffersThatOpenInRelatedOfferDetail() throws Exception {
		DiscountedOfferDetailActivity a = open(DiscountedOfferDetailActivity.class, tapHomeItem(R.string.weekly_discounts, 2));
		assertEquals("Philips 55PFS6609 TV LED 55 pollici Ambilight", title(a));
		Offer tapped = tapFirstSimilar(a);
		// The related list is filled from the offer's category. The check requires a category "1"
		// offer other than "1010".
		assertTrue(!tapped.id.equals("1010") && tapped.categoryId.equals("1"));
		RelatedOfferDetailActivity related = open(RelatedOfferDetailActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(tapped.getName(), title(related));
	}

	@Test
	public void popularFromHomeShowsTheOfferWithArrowsAndNamesHomeAsUpperView() throws Exception {
		Intent intent = tapHomeItem(R.string.most_populars, 1);
		// Home puts its own class name in the extra, which the detail uses as the screen above it.
		assertEquals(HomeActivity.class.getName(), intent.getStringExtra(CalteTorDrawerActivity.UPPER_VIEW_ACTIVITY_KEY));
		PopularOfferDetailActivity a = open(PopularOfferDetailActivity.class, intent);
		assertEquals("Sony KDL-32W705B TV LED 32 pollici Full HD", title(a));
		assertTrue(shown(a, R.id.offer_detail_page_indicator_previous) && shown(a, R.id.offer_detail_page_indicator_next));
	}

	@Test
	public void singleOfferFromAPushShowsNoConnectionThenLoadsAgainOnRetry() throws Exception {
		// The server is down before the activity opens, so the first load fails and the pager slot
		// holds a NoConnectionFragment. The reload button then swaps in an OfferDetailFragment in
		// the same slot once the server is back.
		stopServer();
		final SingleOfferDetailActivity a = open(SingleOfferDetailActivity.class,
				new Intent(app, SingleOfferDetailActivity.class).putExtra("tpofferid", "1005"));
		waitFor(() -> page(a) instanceof NoConnectionFragment && page(a).getView() != null);
		restartServer();
		page(a).getView().findViewById(R.id.no_connection_inner_layout_reload_page_button).performClick();
		waitFor(() -> page(a) instanceof OfferDetailFragment && page(a).getView() != null);
		assertEquals("LG 42LB650V TV LED 42 pollici 3D Smart TV", title(a));
	}

	@Test
	public void goToMerchantOpensTheMerchantUrlFromButtonImageAndLink() throws Exception {
		final SingleOfferDetailActivity a = open(SingleOfferDetailActivity.class,
				new Intent(app, SingleOfferDetailActivity.class).putExtra("tpofferid", "1001"));
		waitFor(() -> title(a) != null);
		View detail = page(a).getView();
		String url = app.getString(R.string.api_base_uri) + "/merchant/11?offer=1001";
		detail.findViewById(R.id.offer_detail_go_to_merchant_button).performClick();
		detail.findViewById(R.id.offer_detail_image).performClick();
		TextView link = (TextView) detail.findViewById(R.id.offer_detail_more_details);
		((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
		// The three taps above each queued one ACTION_VIEW. The loop takes them in order and
		// requires the same merchant URL from all of them.
		for (int i = 0; i < 3; i++) {
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		// An offer built from an empty map starts no activity, so goToMerchant does nothing when
		// the data is missing.
		new Offer(new HashMap<String, String>()).goToMerchant(a, "button");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void shareSendsTheOfferTextAndIsHiddenForMarketplaceOffers() throws Exception {
		Bundle args = new Bundle();
		ArrayList<Offer> offers = search("UE40H6200", new Category("Televisori", 4, "1"), args);
		final ResultOfferDetailActivity a = openResults(offers, 0, args);
		// The same menu object is kept across pages. That is what lets the check on the third
		// offer see visibility change on a page switch, not only when the menu is created.
		android.view.Menu menu = menu(a);
		assertTrue(menu.findItem(R.id.menu_item_share).isVisible());
		menu.performIdentifierAction(R.id.menu_item_share, 0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share wraps an ACTION_SEND in a chooser. The text and subject must come from the offer's
		// own share methods.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(offers.get(0).getShareText(a), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(offers.get(0).getShareSubject(a), send.getStringExtra(Intent.EXTRA_SUBJECT));

		// Switching pages alone must hide the share item, because the offer at index 2 is a
		// marketplace offer.
		a.offerDetailsViewPager.setCurrentItem(2, false);
		assertTrue(offers.get(2).isMp());
		assertTrue(!menu.findItem(R.id.menu_item_share).isVisible());
	}
}
