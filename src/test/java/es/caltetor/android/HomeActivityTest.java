package es.caltetor.android;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestCase {

	@Test
	public void startsAndShowsTheThreeSections() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LinearLayout sections = (LinearLayout) home.findViewById(R.id.horizontal_sections_container);
		assertEquals(3, sections.getChildCount());
	}
}
