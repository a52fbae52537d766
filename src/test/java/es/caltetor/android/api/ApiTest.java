/*
 * Tests of the offer API classes: paging of UserSearchApi and its per-category counts, parsing of
 * Offer prices under concurrent use, matching of offers by fpn or id, the Favourites store, and
 * the error for an unknown offer. Offers in the favourites and error tests come from
 * SingleOfferCaltetorApi; searches use UserSearchApi over a new HttpClient.
 */
package es.caltetor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import es.caltetor.android.AppTestCase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ApiTest extends AppTestCase {

	private UserSearchApi search(String query) {
		Bundle bundle = new Bundle();
		bundle.putString("query", query);
		return new UserSearchApi(app, bundle, new HttpClient());
	}

	@Test
	public void userSearchPagesItsMatchesAndCountsThemByCategory() throws Exception {
		// An empty query is expected to match every offer; the category counts add up to that
		// total.
		SearchApiResponse<Offer> first = search("").search(1);
		Category[] categories = first.getCategories();
		int total = 0;
		for (Category category : categories)
			total += category.offersTotalCount;
		assertEquals(5, categories.length);
		assertEquals(SearchApi.PAGE_SIZE, first.getOffers().size());
		ArrayList<Offer> second = search("").search(2).getOffers();
		assertEquals(SearchApi.PAGE_SIZE, second.size());
		assertFalse(first.getOffers().get(0).id.equals(second.get(0).id));
		// Pages 1 and 2 are full, so page 3 holds the rest: with a total of 25 and a page size of
		// 10 it would hold 5, which makes the test require a total between two and three pages.
		assertEquals(total - 2 * SearchApi.PAGE_SIZE, search("").search(3).getOffers().size());
	}

	/** Offers are built on several request threads at once; each must keep its own price, and none may throw. */
	@Test
	public void offersBuiltOnSeveralThreadsAtOnceKeepTheirPrices() throws Exception {
		// Prices use a dot for thousands and a comma for decimals, so "1.190,00" must parse to
		// 1190.
		final String[] prices = { "1.190,00", "189,00", "12,75", "108,90", "2.499,99" };
		final double[] expected = { 1190, 189, 12.75, 108.9, 2499.99 };
		final AtomicInteger wrong = new AtomicInteger();
		// Every thread waits on the latch so that all of them parse at the same moment, which
		// makes shared state between them show up as wrong prices.
		final CountDownLatch start = new CountDownLatch(1);
		Thread[] threads = new Thread[prices.length];
		for (int t = 0; t < threads.length; t++) {
			final int i = t;
			threads[t] = new Thread() {
				public void run() {
					HashMap<String, String> node = new HashMap<String, String>();
					node.put("price", prices[i]);
					try {
						start.await();
					} catch (InterruptedException e) {
						return;
					}
					for (int n = 0; n < 20000; n++)
						try {
							if (new Offer(node).price != expected[i])
								wrong.incrementAndGet();
						} catch (NumberFormatException e) {
							// A parse that throws counts as a wrong price instead of ending the
							// thread.
							wrong.incrementAndGet();
						}
				}
			};
			threads[t].start();
		}
		start.countDown();
		// Joining every thread before reading the counter ensures each count has been added.
		for (Thread thread : threads)
			thread.join();
		assertEquals(0, wrong.get());
	}

	@Test
	public void offersCompareByFpnOnlyWhenBothHaveOne() {
		HashMap<String, String> node = new HashMap<String, String>();
		node.put("id", "1001");
		// node is changed after this, so the test relies on each Offer reading the map when it is
		// built.
		Offer withoutFpn = new Offer(node);
		node.put("fpn", "P1");
		// Only one side has an fpn, so the ids are compared: 1001 and 1001 match.
		assertTrue(withoutFpn.fpnOrIdEquals(new Offer(node)));
		node.put("id", "1002");
		// Two offers with fpn P1 match each other; the one without fpn is compared by id, 1001
		// against 1002, and does not match.
		assertTrue(new Offer(node).fpnOrIdEquals(new Offer(node)) && !withoutFpn.fpnOrIdEquals(new Offer(node)));
	}

	@Test
	public void favouritesAreAddedReadAndRemoved() throws Exception {
		Favourites favourites = Favourites.getInstance(app);
		Offer offer = SingleOfferCaltetorApi.getInstance(app, "1001").getOffer();
		favourites.add(offer, "samsung");
		FavouriteOffer favourite = favourites.get(offer);
		assertNotNull(favourite);
		// The threshold is 95% of the price: an offer at 200 gets 190.
		assertEquals(offer.price * 0.95, favourite.getPriceThreshold(), 0.001);
		assertEquals("samsung", favourite.getSearchTerm());
		// Zero because the favourite was added moments before.
		assertEquals(0, favourite.getPastDaysFromInsertion());
		favourites.remove(offer);
		assertNull(favourites.get(offer));
	}

	@Test
	public void anUnknownOfferIsAnError() throws Exception {
		try {
			SingleOfferCaltetorApi.getInstance(app, "999999").getOffer();
			fail();
		} catch (IOException expected) {
			// The 404 status of the response has to show up in the IOException's message.
			assertTrue(expected.getMessage().contains("404"));
		}
	}
}
