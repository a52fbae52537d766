/*
 * Base screen for the app's activities, combining analytics sessions, the custom action bar with
 * its search field, and navigation helpers. onCreate starts a Flurry session, opens a Localytics
 * session and tags the screen. onPause ends and closes both sessions, and onResume reopens them,
 * so each visible period is tracked. onCreateOptionsMenu hands the menu to onConfigureActionBar,
 * which subclasses override. That method inflates the search item and binds it to
 * ResultsActivity's searchable configuration, and it stores the item and view in fields that
 * onResume reads. Titles go through a custom view, so setActionBarTitle takes the place of
 * setTitle, which throws.
 */
package es.caltetor.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.flurry.android.FlurryAgent;
import com.localytics.android.LocalyticsAmpSession;

import java.util.HashMap;

public abstract class CalteTorActivity extends SherlockFragmentActivity {

  /**
   * Built in onCreate and used by every lifecycle callback below. It is opened and attached in
   * onCreate and onResume, and detached and closed in onPause, so it must exist before tagScreen
   * first runs.
   */
  protected LocalyticsAmpSession localyticsAmpSession;

  /**
   * Both are null until the first onConfigureActionBar, which assigns the item before the view. A
   * non-null searchField therefore implies the item is set, which is what onResume relies on.
   */
  protected MenuItem searchFieldMenuItem;
  protected SearchView searchField;
  /**
   * Key under which addCallingActivityToIntent stores the caller's Class object.
   * returnToCallingActivity reads it back from the same key.
   */
  private static final String EXTRA_CALLER_ACTIVITY_CLASS = "EXTRA_CALLER_ACTIVITY_CLASS";

  /**
   * Read only while the menu is being built. setSearchFieldVisible therefore has an effect only if
   * it is called before onCreateOptionsMenu runs.
   */
  private boolean searchFieldVisible = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final String apiKey = getString(R.string.flurry_key);
    FlurryAgent.setReportLocation(false);
    FlurryAgent.onStartSession(this, apiKey);

    // The session is opened, uploaded and attached here. onPause reverses this with detach and
    // close before its own upload.
    localyticsAmpSession = new LocalyticsAmpSession(getApplicationContext());
    localyticsAmpSession.open();
    localyticsAmpSession.upload();
    localyticsAmpSession.attach(this);

    ImageLoader.init(this);

    // Disable window animations
    getWindow().getAttributes().windowAnimations = 0;

    // Needs localyticsAmpSession, which is assigned above.
    tagScreen();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Re-tags after a rotation that the activity handles itself, so the orientation suffix matches
    // the new configuration.
    tagScreen();
  }

  private void tagScreen() {
    // Name relative to the app package. For example, ResultsActivity in landscape is tagged
    // "ResultsActivity-landscape", and in portrait plain "ResultsActivity".
    String screen = getLocalClassName();


    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      screen += "-landscape";
    }
    localyticsAmpSession.tagScreen(screen);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Mirrors the session start in onResume. Every pause ends the sessions, and every resume
    // starts them again.
    FlurryAgent.onEndSession(this);

    localyticsAmpSession.detach();
    localyticsAmpSession.close();
    localyticsAmpSession.upload();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Flurry and Localytics sessions
    FlurryAgent.onStartSession(this, getString(R.string.flurry_key));

    localyticsAmpSession.open();
    localyticsAmpSession.upload();
    localyticsAmpSession.attach(this);

    // searchField is still null if the options menu has not been built yet.
    if (searchField != null) {
      searchFieldMenuItem.collapseActionView(); // Necessary to prevent keyboard from remaining on collapsible search field
    }

    // Remove pending notifications
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Clears all of the app's pending notifications whenever any screen derived from this class
    // comes to the front.
    manager.cancelAll();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    // Returning true makes the menu display.
    onConfigureActionBar(menu, getSupportActionBar());
    return true;
  }

  /**
   * Default setup with the title hidden, the custom view shown and home disabled. Overrides add
   * their own items before calling this, or call it first and then re-enable home.
   */
  protected void onConfigureActionBar(Menu menu, ActionBar supportActionBar) {
    // Hide the Activity name
    supportActionBar.setDisplayShowTitleEnabled(false);
    supportActionBar.setDisplayShowCustomEnabled(true);

    supportActionBar.setCustomView(R.layout.action_bar);

    // Default configuration (i.e for homepage)
    // no home button
    // no upper navigation
    supportActionBar.setDisplayHomeAsUpEnabled(false);
    supportActionBar.setDisplayShowHomeEnabled(false);
    supportActionBar.setHomeButtonEnabled(false);

    // Inflate the menu
    getSupportMenuInflater().inflate(R.menu.action_bar_search, menu);

    // Set search action
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    // Queries submitted from the field use ResultsActivity's searchable configuration, whichever
    // screen hosts the field.
    SearchableInfo searchableInfo = searchManager.getSearchableInfo(new ComponentName(getBaseContext(),
        ResultsActivity.class));
    searchFieldMenuItem = menu.findItem(R.id.action_bar_search_field);
    searchFieldMenuItem.setVisible(searchFieldVisible);
    searchField = (SearchView) searchFieldMenuItem.getActionView();
    searchField.setSearchableInfo(searchableInfo);
    searchField.setId(R.id.search_field_id);
    searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        // Runs on every focus change, whether the field gains or loses focus, and collapses the
        // field each time.
        searchFieldMenuItem.collapseActionView(); // Necessary to prevent keyboard from remaining on collapsible search field
      }
    });
  }

  protected String getSearchQuery(Intent intent) {
    // Reads the "query" extra. getStringExtra returns null when the extra is absent.
    return intent.getStringExtra("query");
  }

  protected void setActionBarTitle(int stringResourceId) {
    setActionBarTitle(getResources().getString(stringResourceId));
  }

  /**
   * Looks both views up by id, so the custom action bar layout holding them must already be in
   * place. The logo is hidden in favour of the text title.
   */
  protected void setActionBarTitle(String titleText) {
    TextView title = (TextView) findViewById(R.id.action_bar_title);
    title.setVisibility(View.VISIBLE);
    title.setText(titleText);

    ImageView logo = (ImageView) findViewById(R.id.action_bar_logo);
    logo.setVisibility(View.GONE);
  }

  @Override
  public void setTitle(CharSequence title) {
    // Any call to setTitle fails at runtime, so titles must go through setActionBarTitle.
    throw new RuntimeException("No questo! è una custom view! usa setActionBarTitle");
  }

  // Setters

  protected void setSearchFieldVisible(boolean val) {
    searchFieldVisible = val;
  }

  protected void startSharingIntent(SharableOffer sharableOffer, HashMap<String, String> flurryParameters) {
    // Get and remove tracking event for use as Flurry Event
    String shareEventId = flurryParameters.remove("trackingEvent");
    FlurryAgent.logEvent(shareEventId, flurryParameters);

    final Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");

    share.putExtra(Intent.EXTRA_TEXT, sharableOffer.getShareText(this));
    share.putExtra(Intent.EXTRA_SUBJECT, sharableOffer.getShareSubject(this));

    // Shows a chooser titled with the shareWith string instead of sending to a default app.
    startActivity(Intent.createChooser(share, getString(R.string.shareWith)));
  }

  protected void returnToCallingActivity() {
    // Needs an intent built with addCallingActivityToIntent, because the Class stored under
    // EXTRA_CALLER_ACTIVITY_CLASS picks the target. All extras, including that key, are forwarded,
    // and this screen then finishes.
    Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra(EXTRA_CALLER_ACTIVITY_CLASS));
    intent.putExtras(this.getIntent().getExtras()); // pass along all the extras from the intent
    startActivity(intent);
    finish();
  }

  protected void addCallingActivityToIntent(Intent newActivityIntent, Activity callingActivity) {
    newActivityIntent.putExtra(EXTRA_CALLER_ACTIVITY_CLASS, callingActivity.getClass());
  }

  protected void hideKeyboard() {
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    // Takes the window token of the currently focused view, so some view must hold focus when this
    // is called.
    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
