/*
 * Robolectric tests that the guide screens, each a TutorialActivity built from a title and a text
 * resource, show the right strings. openFromDrawer taps a drawer entry by its visible title and
 * returns the intent that tap started; assertShows then builds that intent and compares the action
 * bar title and body text. The second test instead reaches the favourites guide through the empty
 * favourites section of HomeActivity.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TutorialActivityTest extends AppTestCase {

	/** Taps the drawer item with that title, as the user does, and gives the intent it starts. */
	static Intent openFromDrawer(CalteTorDrawerActivity host, int title) {
		ListView drawer = (ListView) host.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			View item = drawer.getAdapter().getView(i, null, drawer);
			TextView text = (TextView) item.findViewById(R.id.left_drawer_item_title);
			// Rows without a title view, or with a title that does not match, are skipped.
			if (text != null && host.getString(title).equals(text.getText().toString())) {
				drawer.performItemClick(item, i, i);
				return shadowOf(host).getNextStartedActivity();
			}
		}
		// Reached only when no row shows the title, so a missing drawer entry fails the test with
		// its name.
		throw new AssertionError("no drawer item " + host.getString(title));
	}

	private void assertShows(Intent intent, int title, int content) {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		assertEquals(app.getString(title), ((TextView) tutorial.findViewById(R.id.action_bar_title)).getText().toString());
		assertEquals(app.getString(content), ((TextView) tutorial.findViewById(R.id.tutorial_content)).getText().toString());
	}

	@Test
	public void drawerGuidesShowTheirTitleAndText() {
		// The host is itself a guide screen; the test needs only its drawer.
		CalteTorDrawerActivity host = Robolectric.buildActivity(TutorialActivity.class,
				TutorialActivity.getIntent(app, R.string.about_us, R.string.about_us_text)).setup().get();
		int[][] guides = {{R.string.favourites_guide, R.string.favourites_guide_content}, {R.string.about_us, R.string.about_us_text},
				{R.string.terms_and_conditions, R.string.terms_and_conditions_text}, {R.string.privacy_policy, R.string.privacy_policy_text}};
		for (int[] guide : guides)
			assertShows(openFromDrawer(host, guide[0]), guide[0], guide[1]);
	}

	@Test
	public void emptyFavouritesSectionOnHomeOpensTheFavouritesGuide() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LinearLayout sections = (LinearLayout) home.findViewById(R.id.horizontal_sections_container);
		// The favourites section is the third child of the sections container.
		final ViewGroup favourites = (ViewGroup) sections.getChildAt(2).findViewById(R.id.offers_layout);
		// The section fills in later, so the test waits until its one placeholder child can take a
		// click.
		waitFor(() -> favourites.getChildCount() == 1 && favourites.getChildAt(0).hasOnClickListeners());
		favourites.getChildAt(0).performClick();
		assertShows(shadowOf(home).getNextStartedActivity(), R.string.favourites_guide, R.string.favourites_guide_content);
	}
}
