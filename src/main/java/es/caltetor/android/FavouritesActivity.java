/*
 * Shows the stored favourites with multi-select deletion. onCreate builds the adapter around the
 * inherited list, and onConfigureActionBar registers an observer on that adapter, so the adapter
 * must exist before the action bar is configured. Starting and stopping action mode is passed on
 * to the adapter so rows can hide their threshold section. Every resume resets the adapter and
 * reloads its data, and deletion collects the checked rows' offers and hands them to
 * AsyncDeleteFavouriteTask.
 */
package es.caltetor.android;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;

import java.util.ArrayList;
import java.util.List;

public class FavouritesActivity extends MultiSelectionListActivity {
	private FavouriteOffersArrayAdapter adapter;
	private MenuItem toggleMultipleSelection;

	public FavouritesActivity() {
		super(R.id.favourites_list);
	}

	@Override
	protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
		super.onConfigureActionBar(menu, actionBar);
		setActionBarTitle(R.string.favourites);
		toggleMultipleSelection = menu
				.add(0, 0, 1, getString(R.string.select))
				.setIcon(R.drawable.ic_menu_edit)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						FavouritesActivity.this.startActionMode();
						return true;
					}
				});
		toggleMultipleSelection.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The select action is shown only when the store holds at least one favourite.
		toggleMultipleSelection.setVisible(Favourites.getInstance(this)
				.count() > 0);

		// Each call registers another observer; when the adapter becomes empty it swaps the
		// content for the tutorial view and hides the select action.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (adapter.isEmpty()) {
					RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.favourites_content_layout);
					// Keeps the child at index 0 and removes every later one, for example children
					// 1 to 3 when there are four.
					contentLayout.removeViews(1, contentLayout.getChildCount() - 1);
					FavouritesActivity.this.closeOptionsMenu();
					View view = View.inflate(FavouritesActivity.this, R.layout.tutorial_content,
							null);
					((TextView) view.findViewById(R.id.tutorial_content))
							.setText(getString(R.string.favourites_guide_content));
					((TextView) view.findViewById(R.id.tutorial_title))
							.setText(getString(R.string.favourites_guide));
					contentLayout.addView(view);
					toggleMultipleSelection.setVisible(false);
				}
			}
		});
	}

	@Override
	protected void onStartActionMode() {
		adapter.setActionMode(true);
	}

	@Override
	protected void onStopActionMode() {
		adapter.setActionMode(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.favourites);
		super.onCreate(savedInstanceState);
		adapter = new FavouriteOffersArrayAdapter(this, list);
		list.setAdapter(adapter);
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Passes the adapter's loaded list together with the position, so the detail screen opens
		// on the tapped offer.
		FavouriteOfferDetailActivity.startMe(this, adapter.favourites, position,
				"Favourites Menu");
	}

	@Override
	protected void onDeleteActionClicked() {
		List<Offer> offers = new ArrayList<Offer>();
		// Positions missing from the checked array read as false, so only checked rows are
		// collected.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getCheckedItemPositions().get(i)) {
				offers.add(adapter.getItem(i).getOffer());
			}
		}
		new AsyncDeleteFavouriteTask(this, offers, adapter).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is reset before it reloads, so each return to this screen shows the store's
		// current favourites.
		adapter.reset();
		adapter.refreshData();
	}
}
