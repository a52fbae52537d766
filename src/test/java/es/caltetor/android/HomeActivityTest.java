package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestCase {

	@Test
	public void startsAndShowsTheThreeSections() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final LinearLayout sections = (LinearLayout) home.findViewById(R.id.horizontal_sections_container);
		assertEquals(3, sections.getChildCount());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup offers = (ViewGroup) sections.getChildAt(0).findViewById(R.id.offers_layout);
				return offers.getChildCount() > 2;
			}
		});
	}
}
