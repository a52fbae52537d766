/*
 * Checks that the generic-push checkbox starts checked, and that unchecking it turns
 * GenericPushMessage.shouldDisplay off. A newly built panel then shows the stored value.
 */
package es.caltetor.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushNotificationPanelActivityTest extends AppTestCase {

	/**
	 * Each call builds a fresh activity, so the second call reads the stored setting rather than
	 * the clicked view's state.
	 */
	private CheckBox genericCheckBox() {
		return (CheckBox) Robolectric.buildActivity(PushNotificationPanelActivity.class).setup().get()
				.findViewById(R.id.push_notification_panel_checkbox_generic);
	}

	@Test
	public void checkboxShowsAndStoresWhetherGenericPushesAreShown() {
		CheckBox generic = genericCheckBox();
		assertTrue(generic.isChecked());
		generic.performClick();
		assertFalse(GenericPushMessage.shouldDisplay(app));
		assertFalse(genericCheckBox().isChecked());
	}
}
