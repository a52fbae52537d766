/*
 * Starts HomeActivity with a launcher intent and, since Robolectric does not run a
 * started-for-result activity by itself, builds the disclaimer and hands its result back to home
 * by hand. openDisclaimer stores the request in a field, and answer uses it, so answer must follow
 * openDisclaimer. Sections are read as children of the sections container, each with an offers
 * layout, and drawing the window is what binds their items. Other tests cover the disclaimer's
 * texts and hash check, disk cache naming, offline and reconnect states, and the drawer's entries.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SingleOfferCaltetorApi;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: HomeActivity launched as Android would, the disclaimer it asks for, the three
 * sections, the drawer. The start test is also the README's start command: it prints what the
 * screen shows and saves it as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class HomeActivityTest extends AppTestCase {
	/**
	 * The started-for-result request that the latest openDisclaimer found; answer replies to it.
	 */
	private IntentForResult asked;

	private HomeActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class);
		return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
	}

	/** Opens the activity that home started for a result, as Android would. */
	private Activity openDisclaimer(HomeActivity home) {
		// Reading the next started-for-result activity also consumes it, so a second call returns
		// the next one or null.
		asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(DisclaimerActivity.class.getName(), asked.intent.getComponent().getClassName());
		return Robolectric.buildActivity(DisclaimerActivity.class, asked.intent).setup().get();
	}

	/** Clicks a button of the disclaimer and hands its result back to home. */
	private void answer(HomeActivity home, Activity disclaimer, int button) {
		disclaimer.findViewById(button).performClick();
		assertTrue(disclaimer.isFinishing());
		// Passes the disclaimer's result code and data to home as if the disclaimer had returned.
		shadowOf(home).receiveResult(asked.intent, shadowOf(disclaimer).getResultCode(), shadowOf(disclaimer).getResultIntent());
	}

	private static ViewGroup offers(HomeActivity home, int section) {
		ViewGroup sections = (ViewGroup) home.findViewById(R.id.horizontal_sections_container);
		return (ViewGroup) sections.getChildAt(section).findViewById(R.id.offers_layout);
	}

	private static String shown(HomeActivity home, int section) {
		View first = offers(home, section).getChildAt(0);
		// A section showing a message instead of offers has a TextView first; in any other case
		// the result is an empty string.
		return first instanceof TextView ? ((TextView) first).getText().toString() : "";
	}

	/** Draws the screen into a bitmap, which also binds the items of the sections in view. */
	private static Bitmap draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the window, so the activity must have been set up
		// first.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Prints the visible text of the view tree depth first, skipping hidden subtrees and indenting
	 * the items inside horizontal lists by four spaces.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + (view instanceof HorizontalListView ? "    " : ""));
	}

	@Test
	public void startShowsTheThreeSectionsFilledInTheStoredOrder() throws Exception {
		// The order as the sorting screen stores it, and a favourite whose price fell since it was added.
		app.getSharedPreferences("hp_sections_6.0", Activity.MODE_PRIVATE).edit()
				.putInt(app.getString(R.string.favourites), 0).putInt(app.getString(R.string.most_populars), 1)
				.putInt(app.getString(R.string.weekly_discounts), 2).commit();
		Offer offer = SingleOfferCaltetorApi.getInstance(app, "1001").getOffer();
		// Adding at 100 above the current price makes the favourite show as discounted.
		offer.price += 100;
		Favourites.getInstance(app).add(offer, "samsung");

		final HomeActivity home = launch();
		answer(home, openDisclaimer(home), R.id.disclaimer_accept_button);
		assertFalse(home.isFinishing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				draw(home);
				// Ready means the splash has gone, the favourite has its title bound, and the
				// other two sections hold more than one item and separator.
				return home.findViewById(R.id.splash_screen).getVisibility() == View.GONE
						&& offers(home, 0).findViewById(R.id.offer_horizontal_listview_item_title) != null
						&& offers(home, 1).getChildCount() > 2 && offers(home, 2).getChildCount() > 2;
			}
		});
		Bitmap screen = draw(home);
		System.out.println("--- HomeActivity shows:");
		print(home.getWindow().getDecorView(), "");
		new File("target").mkdirs();
		FileOutputStream png = new FileOutputStream("target/home.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("--- screenshot: target/home.png");

		// each item is followed by a separator line
		assertEquals(1, offers(home, 0).getChildCount() / 2);
		// For example, 22 children make 11 items.
		assertEquals(11, offers(home, 1).getChildCount() / 2);
		assertEquals(12, offers(home, 2).getChildCount() / 2);
		assertEquals(View.VISIBLE, offers(home, 0).findViewById(R.id.discountBadge).getVisibility());
		TextView oldPrice = (TextView) offers(home, 2).findViewById(R.id.offer_horizontal_list_view_item_oldprice);
		// The old price in the discounts section is struck through.
		assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// In the stored order, each section's first item opens that section's own detail screen.
		Class<?>[] details = {FavouriteOfferDetailActivity.class, PopularOfferDetailActivity.class, DiscountedOfferDetailActivity.class};
		for (int i = 0; i < 3; i++) {
			offers(home, i).getChildAt(0).performClick();
			assertEquals(details[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// A long press on the favourite is handled and opens a dialog with remove first and share
		// second.
		assertTrue(offers(home, 0).getChildAt(0).performLongClick());
		ListAdapter menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		assertEquals(app.getString(R.string.menu_item_favourite_remove), menu.getItem(0).toString());
		assertEquals(app.getString(R.string.menu_item_share), menu.getItem(1).toString());
		// The favourite is removed again, so it does not stay in the store after this test.
		Favourites.getInstance(app).remove(offer);
		// the splash shows once per process
		assertEquals(View.GONE, launch().findViewById(R.id.splash_screen).getVisibility());
	}

	/**
	 * Finds the single clickable span over the given text and clicks it; text that is missing
	 * leaves no span, and the count check fails.
	 */
	private static void clickLink(TextView view, String text) {
		Spanned spanned = (Spanned) view.getText();
		int at = spanned.toString().indexOf(text);
		ClickableSpan[] spans = spanned.getSpans(at, at + text.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(view);
	}

	@Test
	public void theDisclaimerShowsItsTextsClosesHomeWhenRefusedAndIsAskedAgainOnlyWhenTheTextsChange() throws Exception {
		HomeActivity home = launch();
		Activity disclaimer = openDisclaimer(home);
		TextView links = (TextView) disclaimer.findViewById(R.id.disclaimer_second_header_text);
		TextView panel = (TextView) disclaimer.findViewById(R.id.tutorial_content);
		// Each link fills the same panel with its own text.
		clickLink(links, app.getString(R.string.terms_and_conditions));
		assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.tutorial_container).getVisibility());
		assertEquals(app.getString(R.string.terms_and_conditions_text), panel.getText().toString());
		clickLink(links, app.getString(R.string.disclaimer_privacy_policy));
		assertEquals(app.getString(R.string.privacy_policy_text), panel.getText().toString());
		// Refusing finishes home.
		answer(home, disclaimer, R.id.disclaimer_refuse_button);
		assertTrue(home.isFinishing());

		home = launch();
		answer(home, openDisclaimer(home), R.id.disclaimer_accept_button);
		assertFalse(home.isFinishing());
		// Once accepted, a new launch asks for nothing.
		assertNull(shadowOf(launch()).getNextStartedActivityForResult());
		// an acceptance of other texts has another hash
		app.getSharedPreferences(DisclaimerActivity.USER_CONDITIONS_PREFERENCES_KEY, Activity.MODE_PRIVATE).edit()
				.putString(DisclaimerActivity.USER_CONDITIONS_KEY, "0123456789abcdef0123456789abcdef01234567").commit();
		// A stored value that does not match the current texts brings the disclaimer back.
		openDisclaimer(launch());
	}

	@Test
	public void imagesKeepOneCacheFileEachEvenWhenTheirPathsEndAlike() {
		ImageLoader.init(app);
		DiskCache cache = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
		// Two URLs that end in the same file name must still get separate cache files.
		assertFalse(cache.get("http://img.example/a/logo.png").equals(cache.get("http://img.example/b/logo.png")));
		// A URL that is a prefix of another must not share its cache file either.
		assertFalse(cache.get("http://img.example").equals(cache.get("http://img.example/a")));
	}

	@Test
	public void aSectionShowsNoConnectionThenOnReconnectingItsEmptyState() throws Exception {
		// The cached favourites are dropped, so the favourites section has to reach the server.
		Favourites.getInstance(app).clearCache();
		stopServer();
		final HomeActivity home = launch();
		final String noConnection = app.getString(R.string.connection_error);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(home, 2).equals(noConnection);
			}
		});
		// setUpHost starts the server again, since stopServer cleared it, and binds the service
		// once more.
		setUpHost();
		// The connectivity broadcast makes the section reload.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(home, 2).length() > 0 && !shown(home, 2).equals(noConnection);
			}
		});
		// a new device has no favourites; the placeholder opens their guide
		assertTrue(shown(home, 2).startsWith("Nessuna offerta"));
		shadowOf(home).clearNextStartedActivities();
		offers(home, 2).getChildAt(0).performClick();
		Intent guide = shadowOf(home).getNextStartedActivity();
		// The placeholder opens the tutorial with the favourites guide content.
		assertEquals(R.string.favourites_guide_content, guide.getIntExtra(TutorialActivity.EXTRA_CONTENT, 0));
	}

	@Test
	public void theDrawerListsItsSectionsAndEachItemOpensItsScreen() throws Exception {
		HomeActivity home = launch();
		shadowOf(home).clearNextStartedActivities();
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// the home button of the action bar opens it; the drawer slides in as the screen draws
		shadowOf(home).clickMenuItem(android.R.id.home);
		// Up to 20 rounds of drawing and 50 ms of clock, since the drawer opens as an animation.
		for (int i = 0; i < 20 && !layout.isDrawerOpen(drawer); i++) {
			draw(home);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(layout.isDrawerOpen(drawer));
		// Header rows show only their text; each enabled item also gets the simple name of the
		// screen it starts.
		String[] expected = {"Contenuti", "Home HomeActivity", "Preferiti FavouritesActivity",
				"Cronologia ricerche SearchHistoryActivity", "Il mio CalteTor", "Notifiche PushNotificationPanelActivity",
				"Riordina la home HomePageSortingActivity", "Contattaci ContactUsActivity", "Guide",
				"Guida ai preferiti TutorialActivity", "Azienda", "Chi siamo TutorialActivity",
				"Termini e condizioni TutorialActivity", "Privacy TutorialActivity"};
		assertEquals(expected.length, drawer.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			View item = drawer.getAdapter().getView(i, null, drawer);
			String row = item instanceof TextView ? ((TextView) item).getText().toString()
					: ((TextView) item.findViewById(R.id.left_drawer_item_title)).getText().toString();
			// Headers are disabled and start nothing, so only enabled rows are clicked.
			if (drawer.getAdapter().isEnabled(i)) {
				drawer.performItemClick(item, i, i);
				Intent started = shadowOf(home).getNextStartedActivity();
				Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				row += " " + screen.getSimpleName();
				// Each screen is built from the started intent and must not finish right away.
				assertFalse(Robolectric.buildActivity(screen, started).setup().get().isFinishing());
			}
			assertEquals(expected[i], row);
		}
	}
}
