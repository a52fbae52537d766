/*
 * Tests how push registration and delivery work. A registration id is stored with the app version,
 * data messages become notifications whose tap intents HomeActivity routes to favourites or to an
 * offer, and a return of connectivity reloads home and registers again. Pushes are sent as
 * broadcasts shaped like GCM's, and the main looper is idled so the receivers run before
 * notifications are read. The @Before step clears the static instances so that each test registers
 * from its own application context.
 */
package es.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.octo.android.robospice.SpiceService;

import es.caltetor.android.api.Favourites;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PushTest extends AppTestCase {

	/**
	 * The singletons keep the context of an earlier test's application. RoboSpice's own test
	 * switch keeps its service from stopForeground, which Robolectric turns into cancel(0), the
	 * id of the app's notification.
	 */
	@Before
	public void forgetSingletons() throws Exception {
		SpiceService.setIsJunit(true);
		// Each listed class must have a static field named instance. Setting it to null makes the
		// next getInstance build a new object, and a renamed field throws NoSuchFieldException.
		for (Class<?> c : new Class<?>[] { GCMRegistration.class, Favourites.class, GoogleCloudMessaging.class }) {
			java.lang.reflect.Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	private SharedPreferences gcmPreferences() {
		// Registration data lives in a private preferences file named after HomeActivity's simple
		// name.
		return app.getSharedPreferences(HomeActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	@Test
	public void registrationStoresTheIdWithTheVersionAndReusesIt() throws Exception {
		final Favourites favourites = Favourites.getInstance(app);
		// Registration runs in the background, so the id appears on the singleton only later.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !favourites.gcmRegistrationId.isEmpty();
			}
		});
		String id = favourites.gcmRegistrationId;
		assertEquals(id, gcmPreferences().getString("registration_id", null));
		// The id is stored together with the version it was obtained under, here 60.
		assertEquals(60, gcmPreferences().getInt("appVersion", 0));

		// A stored id of this version is handed on at once, without registering.
		gcmPreferences().edit().putString("registration_id", "kept").commit();
		// The stored id is handed to the same singleton already held in favourites, which is why
		// the old reference reads "kept".
		Favourites.getInstance(app);
		assertEquals("kept", favourites.gcmRegistrationId);

		// One stored under another version registers again.
		gcmPreferences().edit().putInt("appVersion", 59).commit();
		Favourites.getInstance(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !favourites.gcmRegistrationId.equals("kept");
			}
		});
		assertEquals(id, gcmPreferences().getString("registration_id", null));
		assertEquals(60, gcmPreferences().getInt("appVersion", 0));
	}

	/** Delivers a push as GCM does, and returns the intent of the notification posted, or null. */
	private Intent push(String... extras) {
		// The extras are name and value pairs: push("a", "1", "b", "2") puts a=1 and b=2.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE);
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(push);
		// Idling runs the receiver and any main-thread work it posts before the notifications are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		if (notifications.isEmpty())
			return null;
		// Only the first notification counts. getSavedIntent returns the intent its PendingIntent
		// was built from.
		return shadowOf(notifications.get(0).contentIntent).getSavedIntent();
	}

	private static Intent started(ActivityController<HomeActivity> home, Class<?> activity) {
		Intent intent;
		// Drains home's started intents, discarding the others (such as a disclaimer) until one
		// targets the class, and fails if none does.
		while ((intent = shadowOf(home.get()).getNextStartedActivity()) != null)
			if (intent.getComponent().getClassName().equals(activity.getName()))
				return intent;
		throw new AssertionError(activity.getSimpleName() + " not started");
	}

	@Test
	public void favouritesPushNotifiesAndItsTapOpensFavourites() throws Exception {
		Intent tap = push("push_type", "favourites", "offerid", "1001", "fpn", "310001", "title", "Prezzo sceso", "count", "2");
		assertNotNull(tap);
		assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("favourites", tap.getStringExtra("push_type"));
		assertEquals("1001", tap.getStringExtra("offerid"));
		assertEquals("310001", tap.getStringExtra("fpn"));
		assertEquals("Prezzo sceso", tap.getStringExtra("title"));
		// The count arrives as the string "2" but must read back as the int 2 from the tap intent.
		assertEquals(2, tap.getIntExtra("count", 0));

		// Routing the tap through home must also log the tap event together with the push's count.
		started(Robolectric.buildActivity(HomeActivity.class, tap).setup(), FavouritesActivity.class);
		boolean countLogged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			countLogged |= item.msg.startsWith("logEvent TAP_ON_PUSH_NOTIFICATION") && item.msg.contains("count=2");
		assertTrue(countLogged);
	}

	@Test
	public void genericPushNotifiesOnlyWhileAllowedAndItsTapOpensTheOffer() throws Exception {
		// Only data messages are handled, not GCM's other notices.
		assertNull(push("message_type", "deleted_messages", "message", "Offerte di Natale"));
		GenericPushMessage.setShouldDisplay(app, false);
		// With display turned off, a valid data message posts nothing.
		assertNull(push("message", "Offerte di Natale", "tpofferid", "1001"));

		GenericPushMessage.setShouldDisplay(app, true);
		Intent tap = push("message", "Offerte di Natale", "tpofferid", "1001");
		assertNotNull(tap);
		// push_type is absent from the push yet set to "generic" on the tap intent, which is how
		// home tells it apart from a favourites push.
		assertEquals("generic", tap.getStringExtra("push_type"));

		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The intent goes to an already running home, and home must start the offer detail with
		// the pushed offer id.
		home.newIntent(tap);
		assertEquals("1001", started(home, SingleOfferDetailActivity.class).getStringExtra("tpofferid"));
	}

	@Test
	public void connectivityReloadsHomeAndRegistersAgain() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Searching from the container finds the offers layout of the first section.
		final ViewGroup offers = (ViewGroup) home.get().findViewById(R.id.horizontal_sections_container)
				.findViewById(R.id.offers_layout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return offers.getChildCount() > 2;
			}
		});
		final View shown = offers.getChildAt(0);
		// Clearing the preferences removes the stored id, so a later contains("registration_id")
		// can only be true after a new registration.
		gcmPreferences().edit().clear().commit();

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the broadcast must leave home untouched: the same first child is
		// still shown.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, offers.getChildAt(0));

		// A connected Wi-Fi network must rebuild the first section with new child views and
		// register again, storing an id.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return offers.getChildCount() > 2 && offers.getChildAt(0) != shown
						&& gcmPreferences().contains("registration_id");
			}
		});
	}
}
