/*
 * Drives ContactUsActivity as reached from the drawer, fills its three fields and taps send. The
 * tests cover three outcomes: a good send empties the form, invalid fields each get their own
 * error and nothing is sent, and a failed send keeps what was typed. waitFor lets the background
 * post finish before the toast is checked.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactUsActivityTest extends AppTestCase {

	/**
	 * Starts a drawer screen first, then builds the contact screen from the intent that
	 * TutorialActivityTest.openFromDrawer returns for the contact-us item, so it opens exactly as
	 * a user would reach it.
	 */
	private ContactUsActivity fromDrawer() {
		CalteTorDrawerActivity host = Robolectric.buildActivity(PushNotificationPanelActivity.class).setup().get();
		return Robolectric.buildActivity(ContactUsActivity.class, TutorialActivityTest.openFromDrawer(host, R.string.contact_us_title))
				.setup().get();
	}

	private void send(ContactUsActivity contactUs, String email, String subject, String description) {
		((EditText) contactUs.findViewById(R.id.contact_us_email)).setText(email);
		((EditText) contactUs.findViewById(R.id.contact_us_subject)).setText(subject);
		((EditText) contactUs.findViewById(R.id.contact_us_description)).setText(description);
		// All three fields are set before the click, because validation runs on the button press.
		contactUs.findViewById(R.id.contact_us_button).performClick();
	}

	private String text(ContactUsActivity contactUs, int id) {
		return ((EditText) contactUs.findViewById(id)).getText().toString();
	}

	@Test
	public void validFormIsSentThenEmptied() throws Exception {
		ContactUsActivity contactUs = fromDrawer();
		DrawerLayout drawer = (DrawerLayout) contactUs.findViewById(R.id.drawer_layout);
		// The drawer stays usable on this screen, so its lock mode for the start edge is unlocked.
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
		send(contactUs, "mario@example.it", "Ciao", "Una domanda");
		// The thanks toast marks the end of the background send; the fields are checked only after
		// it.
		waitFor(() -> app.getString(R.string.contact_us_thanks).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(contactUs, R.id.contact_us_email) + text(contactUs, R.id.contact_us_subject)
				+ text(contactUs, R.id.contact_us_description));
	}

	/**
	 * Returns null when the field has no error set, so assertNull can show that the field passed.
	 */
	private String error(ContactUsActivity contactUs, int id) {
		CharSequence error = ((EditText) contactUs.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void eachInvalidFieldShowsItsOwnErrorAndNothingIsSent() {
		ContactUsActivity contactUs = fromDrawer();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				((EditText) contactUs.findViewById(R.id.contact_us_email)).getInputType());
		// An empty email, a subject of only spaces and an empty description each fail, so blank
		// and whitespace-only text are both rejected.
		send(contactUs, "", "   ", "");
		assertEquals(app.getString(R.string.email_validated_edit_text_error_format_not_valid), error(contactUs, R.id.contact_us_email));
		assertEquals(app.getString(R.string.contact_us_subject_edit_text_error_format_not_valid), error(contactUs, R.id.contact_us_subject));
		assertEquals(app.getString(R.string.contact_us_description_edit_text_error_format_not_valid),
				error(contactUs, R.id.contact_us_description));

		// "mario@" has no domain, so only the email fails; the padded description still passes.
		send(contactUs, "mario@", "Ciao", " Una domanda ");
		assertEquals(app.getString(R.string.email_validated_edit_text_error_format_not_valid), error(contactUs, R.id.contact_us_email));
		assertNull(error(contactUs, R.id.contact_us_subject));
		assertNull(error(contactUs, R.id.contact_us_description));
		// No dialog has appeared, which the test takes as proof that no request was started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedSendKeepsTheFormAndShowsTheConnectionError() throws Exception {
		ContactUsActivity contactUs = fromDrawer();
		// Closes the local API server, so the post cannot connect and the connection-error path
		// runs.
		stopServer();
		send(contactUs, "mario@example.it", "Ciao", "Una domanda");
		waitFor(() -> app.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("mario@example.it", text(contactUs, R.id.contact_us_email));
		assertTrue(text(contactUs, R.id.contact_us_subject).equals("Ciao")
				&& text(contactUs, R.id.contact_us_description).equals("Una domanda"));
	}
}
