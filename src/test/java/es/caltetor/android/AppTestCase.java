package es.caltetor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import es.caltetor.android.net.UncheckedSpiceService;
import es.caltetor.apistub.ApiServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the app under Robolectric: the API stand-in on the port that
 * api_base_uri names, and the RoboSpice service bound when the app binds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static HttpServer server;
	protected Application app;

	@Before
	public void setUpHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (server == null)
			restartServer();
		UncheckedSpiceService service = Robolectric.setupService(UncheckedSpiceService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UncheckedSpiceService.class),
				service.onBind(new Intent(app, UncheckedSpiceService.class)));
	}

	@After
	public void stopSpiceManager() throws Exception {
		java.lang.reflect.Field instance = es.caltetor.android.net.TpSpiceManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null)
			((es.caltetor.android.net.TpSpiceManager) instance.get(null)).shouldStop();
		instance.set(null, null);
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Runs the main looper until the condition holds, as the app's background work ends. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the API stand-in again after stopServer(), as when the connection comes back. */
	protected void restartServer() throws Exception {
		server = ApiServer.start(Integer.parseInt(app.getString(R.string.api_base_uri).replaceAll(".*:", "")));
	}

	/** What ActionBarSherlock keeps of the native action bar: its options menu (mMenu) or action mode (mActionMode). */
	protected static Object sherlock(SherlockFragmentActivity activity, String field) throws Exception {
		Method getSherlock = SherlockFragmentActivity.class.getDeclaredMethod("getSherlock");
		getSherlock.setAccessible(true);
		Object sherlock = getSherlock.invoke(activity);
		Field value = sherlock.getClass().getDeclaredField(field);
		value.setAccessible(true);
		return value.get(sherlock);
	}
}
