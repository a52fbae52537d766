/*
 * Runs the home screen, which stacks three horizontal offer sections (weekly discounts, most
 * popular, favourites) in an order the user can choose. onCreate builds the adapters and
 * containers, starts tracking and push registration, and handles a notification carried by the
 * launch intent. onResume re-adds the sections in the order stored in the "hp_sections_6.0"
 * preferences, starts the update receiver and refreshes every section, and shows a splash overlay
 * for its full delay only once per process. onPause stops the receiver that onResume started. The
 * favourite adapter records the long-pressed offer through setOfferFromContextMenu, and
 * onContextItemSelected then removes or shares that offer.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ijsbrandslob.appirater.Appirater;
import com.mobileapptracker.MobileAppTracker;

import es.caltetor.android.api.Offer;
import es.caltetor.android.net.TpSpiceManager;
import es.caltetor.android.widget.HorizontalContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomeActivity extends CalteTorDrawerActivity {
	private MobileAppTracker mobileAppTracker;
	private UpdateUIReceiver updateUIReceiver;
	private Runnable refreshDataTask;
	private HorizontalContainer favourites;
	private HorizontalContainer weeklyDiscounts;
	private HorizontalContainer populars;
	
	private HorizontalDiscountedOffersArrayAdapter discountedOffersAdapter;
	private HorizontalFavouriteOffersArrayAdapter favouriteOffersArrayAdapter;
	private HorizontalPopularOffersArrayAdapter popularsArrayAdapter;
	
	/**
	 * It is static, so it survives the activity being recreated and only the first resume in a
	 * process waits the full splash delay.
	 */
	private static boolean splashScreenHasBeenDismissed = false;
	private View splashScreenDialog;
	/**
	 * Set by the favourites adapter when its context menu is created, which happens before any
	 * menu item can be chosen here.
	 */
	private Offer offerFromContextMenu;

	public void setOfferFromContextMenu(Offer offerFromContextMenu) {
		this.offerFromContextMenu = offerFromContextMenu;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every branch returns true, including ids that are passed on to the superclass.
		switch (item.getItemId()) {
		case R.id.remove_item:
			new AsyncDeleteFavouriteTask(this, offerFromContextMenu, favouriteOffersArrayAdapter).execute();
			break;
		case R.id.share_item:
			HashMap<String, String> trackingParams = offerFromContextMenu.getFlurryTrackingParameters();
			trackingParams.put("trackingEvent", Tracking.SHARE);
			trackingParams.put("searchTerm", "");
			startSharingIntent(offerFromContextMenu, trackingParams);
			break;
		default:
			super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handle if push notifications was received while app was in forground
		handleNotification(intent);
	}

	private void handleNotification(Intent intent) {
		if (intent.hasExtra(PushMessage.PUSH_TYPE_EXTRA_KEY))
			new PushMessages().handleNotification(this, intent);
	}
	
	/**
	 * Builds the section order from preferences that map each section title to an integer
	 * position. Example on an empty store: there are no stored keys, so the second loop appends
	 * weekly discounts, most populars and favourites and stores 1, 2 and 3 for them.
	 */
	private Collection<View> getHpOrdering() {
		final String actualOrder[] = new String[] {
			getString(R.string.weekly_discounts),
			getString(R.string.most_populars),
			getString(R.string.favourites)
		};
		
		final Map<String, View> hpSections = new HashMap<String, View>();
		hpSections.put(getString(R.string.favourites), favourites);
		hpSections.put(getString(R.string.most_populars), populars);
		hpSections.put(getString(R.string.weekly_discounts), weeklyDiscounts);
		
		final SharedPreferences preferences = getSharedPreferences("hp_sections_6.0", MODE_PRIVATE);
			
		// The comparator ranks keys by their stored position, so keySet yields titles in ascending
		// position order. Two titles stored with the same position compare equal, and only one of
		// them stays a key.
		final TreeMap<String, Integer> sortedSectionsPositions = new TreeMap<String, Integer>(new Comparator<String>() {
			@Override
			public int compare(String lOperand, String rOperand) {
				return preferences.getInt(lOperand, 0) - preferences.getInt(rOperand, 0);
			}
	
		});
		
		// The comparator reads every stored value as an int, so the store must hold only integers.
		sortedSectionsPositions.putAll((Map)preferences.getAll());
		
		List<View> result = new ArrayList<View>();
		for (String s : sortedSectionsPositions.keySet()) {
			if (hpSections.containsKey(s)) {
				result.add(hpSections.get(s));
			} else {
				// A stored title that matches none of the current section titles is removed from
				// the store.
				preferences.edit().remove(s).commit();
			}
		}
		
		// Sections missing from the stored order are appended in the default order, and each is
		// saved with its new one-based position in the list.
		for(String k:actualOrder) {
			if (!result.contains(hpSections.get(k))) {
				result.add(hpSections.get(k));
				preferences.edit().putInt(k, result.size()).commit();
			}
		}		
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home);
		super.onCreate(savedInstanceState);
		
		// In case of manual re-launch, don't create a new task
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		
		// Define refresh home page task
		refreshDataTask = new Runnable() {
			@Override
			public void run() {
				weeklyDiscounts.refresh();
				favourites.refresh();
				populars.refresh();
			}
		};
		
		// Show disclaimer if necessary
		DisclaimerActivity.startForResultIfNeeded(this);
		
		// Mark the app as launched
		Appirater.appLaunched(this);

		//Initialize GCMRegistration
		GCMRegistration.getInstance(this).register();	
		
		// Obtain the shared MobileAppTracker instance
		mobileAppTracker = MatTracker.getMobileAppTrackerInstance(this);

		// handle notification when application is not running
		handleNotification(getIntent());
		
		// The adapters must exist before initLayout, which hands them to the containers.
		discountedOffersAdapter = new HorizontalDiscountedOffersArrayAdapter(this);
		favouriteOffersArrayAdapter = new HorizontalFavouriteOffersArrayAdapter(this);
		popularsArrayAdapter = new HorizontalPopularOffersArrayAdapter(this);
		
		updateUIReceiver = new UpdateUIReceiver();
		updateUIReceiver.addOnRefresh(refreshDataTask);

		initLayout();

        // The advertising id lookup blocks and may not run on the main thread, so it runs on a
        // worker thread. If the lookup fails, the error is logged and the Android id is still set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    mobileAppTracker.setGoogleAdvertisingId(idInfo.getId(), idInfo.isLimitAdTrackingEnabled());
                } catch (Exception e) {
                    Log.e(HomeActivity.class.getName(), "Fail to set google advertising id: " + e.getMessage());
                }
                mobileAppTracker.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        }).start();

		localyticsAmpSession.registerPush("GCM_SENDER_ID_PLACEHOLDER");
        logFirstLaunchEvent();
	}

    private void logFirstLaunchEvent() {
        HashMap<String, String> localyticsParams = new HashMap<String, String>();
        // The flag is read before it is overwritten below, so only the first run ever reports
        // "true".
        localyticsParams.put("is first", isFirstLaunch());
        localyticsAmpSession.tagEvent(Tracking.Localytics.APP_OPEN, localyticsParams);

        getSharedPreferences("trackingEvents", Context.MODE_PRIVATE).edit().putString("first launch", "false").commit();
    }

    private String isFirstLaunch() {
        return getSharedPreferences("trackingEvents", Context.MODE_PRIVATE).getString("first launch", "true");
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Notifying each adapter lets its observers rebuild the item views for the new
		// configuration.
		discountedOffersAdapter.notifyDataSetChanged();
		favouriteOffersArrayAdapter.notifyDataSetChanged();
		popularsArrayAdapter.notifyDataSetChanged();
	}
	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The containers are inflated with no parent and are attached only in onResume.
		weeklyDiscounts = (HorizontalContainer) inflater.inflate(R.layout.horizontal_container_discounts, null);
		weeklyDiscounts.setOffersAdapter(discountedOffersAdapter);
		
		favourites = (HorizontalContainer) inflater.inflate(R.layout.horizontal_container_favourites, null);
		favourites.setOffersAdapter(favouriteOffersArrayAdapter);
		
		populars = (HorizontalContainer) inflater.inflate(R.layout.horizontal_container_populars, null);
		populars.setOffersAdapter(popularsArrayAdapter);
		
		splashScreenDialog = findViewById(R.id.splash_screen);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		
		LinearLayout horizontalSectionContainer = (LinearLayout) findViewById(R.id.horizontal_sections_container);
		// Rebuilding the section list on every resume picks up an order changed elsewhere, such as
		// on the sorting screen.
		horizontalSectionContainer.removeAllViews();
		
		for (View hr : getHpOrdering())
			horizontalSectionContainer.addView(hr);
		
		// This is paired with stop in onPause. The refresh runs once right away and again whenever
		// the receiver fires.
		updateUIReceiver.start(this);
		refreshDataTask.run();
		
		getHideSplashScreenTask().execute();
		
		// Run the MobileAppTracker:
		// setReferralSources pulls any new install referral data.

		// measureSession makes the SDK count and calculate
		// the total number of sessions, the total duration of
		// all sessions, and the average session duration.
		mobileAppTracker.setReferralSources(this);
		mobileAppTracker.measureSession();
	}
	
	private AsyncTask<Void, Void, Void> getHideSplashScreenTask() {
		return new AsyncTask<Void, Void, Void>() {
			// The delay is two seconds on the first display; onPreExecute drops it to zero once
			// the splash has been dismissed.
			int showTime = 2000;
			
			@Override
			protected void onPreExecute() {
				if (splashScreenHasBeenDismissed)
					showTime = 0;
				else
					splashScreenDialog.setVisibility(View.VISIBLE);
			};
			
			@Override
			protected Void doInBackground(Void... v) {
				try {
					Thread.sleep(showTime);
				} catch (InterruptedException e) {
				}
				return null;
			}
			
			@Override
			protected void onCancelled() {
				// A cancelled task still hides the splash and marks it as dismissed.
				onPostExecute(null);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				splashScreenDialog.setVisibility(View.GONE);
				splashScreenHasBeenDismissed = true;
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK closes the home screen, whatever the request, including the
		// disclaimer started in onCreate.
		if (resultCode != RESULT_OK)
			finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoogleCloudMessaging.getInstance(this).close();
		TpSpiceManager.killService(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		updateUIReceiver.stop(this);
	}
}
