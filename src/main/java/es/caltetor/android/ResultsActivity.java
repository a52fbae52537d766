/*
 * Runs a product search and shows the results as one swipeable page per category, with a tab strip
 * and a price filter drawer. The launch intent and any later one both go through onNewIntent,
 * which turns browser deep links into extras, fills the filter drawer, saves the query unless it
 * came from history, logs it, stores the intent and starts the background search. The search task
 * keeps the category array in a field, and that field decides whether the filter menu item,
 * filtering and the tabs are available. Applying a filter starts this activity again with the
 * current extras plus the chosen category and prices.
 */
package es.caltetor.android;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.Category;
import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SearchApiResponse;
import es.caltetor.android.api.UserSearchApi;
import es.caltetor.android.widget.CurrencyEditText;
import es.caltetor.android.widget.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultsActivity extends CalteTorDrawerActivity {

    private CategoryOffersFragmentAdapter categoriesFragmentAdapter;
    private ResultsViewPager viewPager;
    /**
     * Categories of the last successful search; null before any result and after a failure, which
     * hides the filter menu item and blocks filtering.
     */
    private Category[] categories;
    private MenuItem priceFilterMenuItem;
    private View rightDrawer;
    private LoadingProgressDialog progressDialog;
    private String query;

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.results);
        super.onCreate(savedInstanceState);
        progressDialog = new LoadingProgressDialog(this);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog.dismiss();
                finish();
            }
        });
        hideDrawerToggleButton();
        // The launch intent takes the same path as an intent delivered later to onNewIntent.
        onNewIntent(getIntent());
    }

    private void configureFilterDrawer(Bundle searchFilters) {
        rightDrawer = findViewById(R.id.filter_drawer);
        final CurrencyEditText minPriceEditText = (CurrencyEditText) findViewById(R.id.price_filter_min_price_edit_text);
        final CurrencyEditText maxPriceEditText = (CurrencyEditText) findViewById(R.id.price_filter_max_price_edit_text);
        // Prices are read back from the current extras as strings, so a filtered search shows the
        // values it was run with.
        minPriceEditText.setText(searchFilters.getString(TpIntent.EXTRA_FILTER_MIN_PRICE));
        maxPriceEditText.setText(searchFilters.getString(TpIntent.EXTRA_FILTER_MAX_PRICE));

        View filterButton = findViewById(R.id.drawer_filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no categories there is no current tab to read, so the click only closes the
                // drawer.
                if (areThereCategories(categories)) {
                    Bundle searchBundle = getIntent().getExtras();
                    // The category of the visible tab becomes the filter, and the new
                    // ACTION_SEARCH intent carries the other current extras along with the two
                    // prices.
                    searchBundle.putSerializable(TpIntent.EXTRA_FILTER_CATEGORY, categoriesFragmentAdapter.getCategory(viewPager.getCurrentItem()));
                    String minPrice = minPriceEditText.getText().toString();
                    searchBundle.putString(TpIntent.EXTRA_FILTER_MIN_PRICE, minPrice);
                    String maxPrice = maxPriceEditText.getText().toString();
                    searchBundle.putString(TpIntent.EXTRA_FILTER_MAX_PRICE, maxPrice);
                    Intent searchIntent = new Intent(ResultsActivity.this, ResultsActivity.class);
                    searchIntent.setAction(Intent.ACTION_SEARCH);
                    searchIntent.putExtras(searchBundle);
                    startActivity(searchIntent);
                }
                drawerLayout.closeDrawer(rightDrawer);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A browser deep link arrives as ACTION_VIEW with a URI, which is converted into extras so
        // the rest of the flow reads it like any other search.
        if (isBrowserSearch(intent))
            intent.putExtras(DeepLinkQueryBundle.fromUri(intent.getData().toString()));
        configureFilterDrawer(intent.getExtras());
        query = getSearchQuery(intent);
        // Searches started from the history list are not saved again.
        if (!isHistorySearch(intent))
            SearchHistory.save(this, query);
        logSearchEvents(intent);
        // Must come before startSearchTask, which reads the category and the other filters from
        // getIntent().
        setIntent(intent);
        viewPager = (ResultsViewPager) findViewById(R.id.category_results_view_pager);
        startSearchTask();
    }

    private void logSearchEvents(Intent intent) {
        HashMap<String, String> localyticsAttributes = new HashMap<String, String>();
        // An empty query is reported as undefined rather than as an empty string.
        localyticsAttributes.put("string", query.equals("") ? Tracking.Localytics.UNDEFINED : query);
        // Stays undefined when the intent matches none of the cases below, for example one with
        // neither voice results nor a user query.
        String inputType = Tracking.Localytics.UNDEFINED;
        HashMap<String, String> flurryEventParameters = new HashMap<String, String>();
        if (isHistorySearch(intent)) {
            flurryEventParameters.put("searchText", query);
            FlurryAgent.logEvent(Tracking.SEARCH_FROM_HISTORY, flurryEventParameters);
            inputType = "history";
        }
        else {
            flurryEventParameters.put("searchTerm", query);
            if (intent.getExtras().containsKey(RecognizerIntent.EXTRA_RESULTS)) {
                FlurryAgent.logEvent(Tracking.SPEECH_SEARCH, flurryEventParameters);
                inputType = "voice";
            }
            else if (isBrowserSearch(intent)) {
                inputType = "browser";
            }
            else if (intent.getExtras().containsKey(SearchManager.USER_QUERY)) {
                FlurryAgent.logEvent(Tracking.TEXT_SEARCH, flurryEventParameters);
                inputType = "keyboard";
            }
        }
        localyticsAttributes.put("input type", inputType);
        localyticsAmpSession.tagEvent(Tracking.Localytics.SEARCH, localyticsAttributes);
    }

    private boolean isHistorySearch(Intent intent) {
        return intent.getBooleanExtra("searchHistory", false);
    }

    private boolean isBrowserSearch(Intent intent) {
        return Intent.ACTION_VIEW.equals(intent.getAction());
    }

    private void startSearchTask() {
        final LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog(ResultsActivity.this);
        // Category chosen in the filter, or null for an unfiltered search; it also decides which
        // tab is selected once results arrive.
        final Category currentCategory = (Category) getIntent().getSerializableExtra(TpIntent.EXTRA_FILTER_CATEGORY);
        final ConnectionAwareAsyncTask<Category[]> searchTask = new ConnectionAwareAsyncTask<Category[]>(this, false) {
            @Override
            protected Category[] doInBackground() throws Exception {
                HashMap<String, String> flurryParameters = new HashMap<String, String>();
                ArrayList<Category> categories = new ArrayList<Category>();
                // Only the first page is requested, and the response is used here only for its
                // categories.
                SearchApiResponse<Offer> apiResponse = new UserSearchApi(context, getIntent().getExtras(), new HttpClient()).search(1);
                boolean possibleEmptyCategory = false;

                // The filtered category stays first, even when the search returns no offers for it
                if (currentCategory != null) {
                    possibleEmptyCategory = true;
                    categories.add(currentCategory);
                }

                int totalOffersCount = 0;
                for (Category category : apiResponse.getCategories()) {
                    // When the API also returns the filtered category, the placeholder at index 0
                    // is removed and the returned copy is added at its own position. Example:
                    // filter id 7 and returned ids 3, 7, 9 give [7], then [7, 3], then [3] after
                    // the removal, then [3, 7], then [3, 7, 9].
                    if (possibleEmptyCategory && currentCategory.getId().equals(category.getId()))
                        categories.remove(0);

                    categories.add(category);
                    // Counts only offers of returned categories; a placeholder kept from the
                    // filter adds nothing, though it is counted in numCategories.
                    totalOffersCount += category.offersTotalCount;
                }

                flurryParameters.put("numCategories", Integer.toString(categories.size()));
                flurryParameters.put("numProducts", Integer.toString(totalOffersCount));
                flurryParameters.put("searchTerm", query);
                FlurryAgent.logEvent(Tracking.MAIN_SEARCH, flurryParameters);
                return categories.toArray(new Category[0]);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                HashMap<String, String> flurryParameters = new HashMap<String, String>();
                flurryParameters.put("error", query);
                FlurryAgent.logEvent(Tracking.MAIN_SEARCH, flurryParameters);
                // On failure a single no-connection page replaces the results. The empty array
                // hides the tabs, and dropping the old categories hides the filter item.
                ResultsActivity.this.categories = null;
                viewPager.setAdapter(getNoConnectionFragmentAdapter());
                manageTitlePager(new Category[0]);
                dismissProgressDialogAndKeyboard(loadingProgressDialog);
                refreshFilterMenuItemVisibility();
            }

            @Override
            protected void onResponse(Category[] categories) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                ResultsActivity.this.categories = categories;
                categoriesFragmentAdapter = new CategoryOffersFragmentAdapter(ResultsActivity.this, fragmentManager, categories, getIntent().getExtras());
                viewPager.setAdapter(categoriesFragmentAdapter);
                // Selects the page whose index the adapter reports for the filtered category,
                // which is null for an unfiltered search.
                viewPager.setCurrentItem(categoriesFragmentAdapter.getCategoryFragmentIndex(currentCategory));
                manageTitlePager(categories);
                dismissProgressDialogAndKeyboard(loadingProgressDialog);
                refreshFilterMenuItemVisibility();
            }
        };
        // A new dialog is made for each search; cancelling it stops the pending requests and
        // closes the activity.
        loadingProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                searchTask.cancelAllRequests();
                finish();
            }
        });
        // Shown before execute so it is visible while the request runs; onFailure and onResponse
        // both dismiss it.
        loadingProgressDialog.show();
		searchTask.execute();
    }

    private boolean areThereCategories(Category[] categories) {
        // False for null, the state before the first result and after a failure, and for an empty
        // array.
        return categories != null && categories.length > 0;
    }

    private void dismissProgressDialogAndKeyboard(LoadingProgressDialog loadingProgressDialog) {
        loadingProgressDialog.dismiss(); hideKeyboard();
    }

    /**
     * One-page adapter used when the search fails, so the pager shows a single no-connection page
     * instead of category pages.
     */
    private FragmentStatePagerAdapter getNoConnectionFragmentAdapter() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return new NoConnectionFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        };
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        setActionBarTitle(R.string.results);
        setSearchFieldQuery();
        // The filter item toggles the right drawer and closes the left one, so the two are not
        // open at once.
        priceFilterMenuItem = menu.add(0, 0, 0, getString(R.string.filter)).setIcon(R.drawable.ic_menu_filter).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleDrawer(rightDrawer);
                closeLeftDrawer();
                return true;
            }
        });
        priceFilterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The menu may be built before or after the search returns, so visibility is set here as
        // well as after each result.
        refreshFilterMenuItemVisibility();
    }

    private void refreshFilterMenuItemVisibility() {
        boolean visible = areThereCategories(categories);
        // The item is null until the action bar has been configured; the call in
        // onConfigureActionBar applies the visibility then.
        if (priceFilterMenuItem != null)
            priceFilterMenuItem.setVisible(visible);
    }

    @Override
    public void onBackPressed() {
        // When the pager's flag is set and a later page is showing, back jumps to the first page
        // without animation and clears the flag, so the next press leaves normally.
        if (viewPager.getOnBackButtonPressedReturnToFirstFragment() && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
            viewPager.setOnBackButtonPressedReturnToFirstFragment(false);
        }
        else
            super.onBackPressed();
    }

    private void setSearchFieldQuery() {
        if (searchField != null) {
            // The search field is expanded and filled with the current query without submitting
            // it, then its focus is cleared.
            searchFieldMenuItem.expandActionView();
            searchField.setQuery(query, false);
            hideKeyboard();
        }
    }

    @Override
    protected void hideKeyboard() {
        // Clearing the search field's focus is how this activity hides the keyboard.
        if (searchField != null)
            searchField.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the search field each time the activity returns to the foreground.
        setSearchFieldQuery();
    }

    private void manageTitlePager(Category[] categories) {
    	final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Tabs are bound to the pager only when there are categories; the no-connection page and
        // empty results hide the strip.
        if (areThereCategories(categories)) {
            tabs.setViewPager(viewPager);
            tabs.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tabs.setVisibility(View.VISIBLE);
        }
        else
            tabs.setVisibility(View.GONE);
    	// Set in either case; swiping to another page clears the search field focus.
    	tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	hideKeyboard();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
    	});
    }
}
