/*
 * Adds a left navigation drawer to the base screen. onCreate finds the drawer layout and list in
 * the current content view, fills the list with NavigationDrawerItemsArrayAdapter, and registers a
 * SherlockActionBarDrawerToggle as the drawer listener. onPostCreate and onConfigurationChanged
 * keep the toggle in sync. The home button opens or closes the drawer while the indicator is
 * enabled; otherwise it navigates to the screen named in the intent, or goes back.
 * onConfigureActionBar re-enables the home button after the base class disables it.
 */
package es.caltetor.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sherlock.navigationdrawer.compat.SherlockActionBarDrawerToggle;

import java.util.HashMap;

public abstract class CalteTorDrawerActivity extends CalteTorActivity {

  /**
   * Boolean intent extra read by hasToShowDrawer, which returns false when it is absent.
   */
  public static final String EXTRA_SHOW_DRAWER = "showDrawer";
  protected DrawerLayout drawerLayout;
  protected ListView leftDrawer;
  protected SherlockActionBarDrawerToggle drawerToggle;
  /**
   * Holds a fully qualified class name, which gooBackToUpperView resolves with Class.forName.
   */
  public static final String UPPER_VIEW_ACTIVITY_KEY = "upperViewActivityKey";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initializeLeftDrawer();
  }

  private void initializeLeftDrawer() {
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    final NavigationDrawerItemsArrayAdapter drawerAdapter = new NavigationDrawerItemsArrayAdapter(this);
    leftDrawer = (ListView) findViewById(R.id.left_drawer);
    leftDrawer.setAdapter(drawerAdapter);
    leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // close the drawer
        closeLeftDrawer();

        // A null item skips both the launch and the tracking event.
        DrawerItem drawerItem = (DrawerItem) drawerAdapter.getItem(position);

        if (drawerItem != null) {
          drawerItem.launchActivity();
          // The title is inserted into the quoted format. For example, a title Favourites yields
          // the event name Tap on drawer "Favourites".
          String eventName = String.format(Tracking.Localytics.TAP_ON_NAVIGATION_DRAWER_SECTION_TO_FORMAT,
              drawerItem.title);
          LocalyticsTracking.tagEvent(CalteTorDrawerActivity.this, eventName, new HashMap<String, String>());
        }
      }
    });

    drawerToggle = new SherlockActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, // drawer image
        R.string.drawer_open, // "open drawer" description
        R.string.drawer_close
    );
    // The default is an indicator shown and the drawer unlocked. Subclasses pass false to lock the
    // drawer closed and make home act as up.
    setDrawerEnabled(true);
    drawerLayout.setDrawerListener(drawerToggle);
  }

  protected void closeLeftDrawer() {
    drawerLayout.closeDrawer(leftDrawer);
  }

  protected void setDrawerEnabled(boolean enabled) {
    drawerToggle.setDrawerIndicatorEnabled(enabled);
    // LOCK_MODE_LOCKED_CLOSED also stops the drawer from being swiped open, not just the
    // indicator.
    drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  protected void hideDrawerToggleButton() {
    // Unlike setDrawerEnabled(false), this leaves the lock mode unchanged, so the drawer can still
    // be swiped open while home navigates up.
    drawerToggle.setDrawerIndicatorEnabled(false);
  }

  /**
   * Returns true if the drawer must be shown
   */
  protected boolean hasToShowDrawer() {
    return getIntent().getBooleanExtra(EXTRA_SHOW_DRAWER, false);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    drawerToggle.syncState();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item, including home, is still passed to super, and its result is returned.
    if (item.getItemId() == android.R.id.home) {
      if (drawerToggle.isDrawerIndicatorEnabled()) {
        toggleDrawer(leftDrawer);
      } else {
        // With the indicator off, home acts as an up button instead of a drawer toggle.
        goBackToUpperView();
      }
    }

    return super.onOptionsItemSelected(item);
  }

  protected void toggleDrawer(View drawerView) {
    if (drawerLayout.isDrawerOpen(drawerView)) {
      drawerLayout.closeDrawer(drawerView);
    } else {
      drawerLayout.openDrawer(drawerView);
    }
  }

  // Start the activity stored in UPPER_VIEW_ACTIVITY_KEY extra
  private void goBackToUpperView() {
    // When the extra is missing, this falls back to an ordinary back press.
    String activity = getIntent().getStringExtra(UPPER_VIEW_ACTIVITY_KEY);

    if (activity != null) {
      try {
        Intent upIntent = new Intent(this, Class.forName(activity));

        // Clear the activities on top of the upper activity
        upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extras are forwarded so the upper screen can rebuild the state it was launched with.
        upIntent.putExtras(getIntent().getExtras()); // Pass along all the extras from the intent

        // Start the activity
        NavUtils.navigateUpTo(this, upIntent);
      } catch (ClassNotFoundException e) {
        // Ignored
      }
    } else {
      this.onBackPressed();
    }
  }

  @Override
  protected void onConfigureActionBar(Menu menu, ActionBar supportActionBar) {
    super.onConfigureActionBar(menu, supportActionBar);
    // Restores the home and up settings that the base method switched off.
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    supportActionBar.setDisplayShowHomeEnabled(true);
    supportActionBar.setHomeButtonEnabled(true);

    supportActionBar.setIcon(R.color.light_transparent_white);
  }
}
