/*
 * Manages a list with a single-selection mode and a multi-selection action mode. A long press
 * starts the action mode, switches the list to multiple choice and checks the pressed row. Plain
 * taps go to the subclass handler, or in action mode refresh the title with the checked count. The
 * actionMode field is set when the mode is created and cleared when it is destroyed. Destroying
 * the mode unchecks all rows and restores single choice. Subclasses supply the list id, the delete
 * action and item click handling.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public abstract class MultiSelectionListActivity extends CalteTorDrawerActivity {
	protected ListView list;
	private ActionMode actionMode;
	private int listId;
	
	public MultiSelectionListActivity(int listId) {
		this.listId = listId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must already contain a ListView with the id given to the constructor.
		list = (ListView) findViewById(listId);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean shouldConsumeLongClickEvent = true;
				if (actionMode == null) {
					startActionMode();
					// The row is checked after startActionMode has switched the list to multiple
					// choice.
					list.setItemChecked(position, true);

					refreshActionModeTitle();
				} else {
					// While a mode is already active, the long press is left unconsumed for the
					// list to handle.
					shouldConsumeLongClickEvent = false;
				}

				return shouldConsumeLongClickEvent;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (actionMode == null) {
					MultiSelectionListActivity.this.onItemClick(parent, view, position, id);
				} else {
					// In multiple choice the list has already toggled the row's check, so only the
					// title count needs refreshing.
					refreshActionModeTitle();
				}
			}
		});
	}

	protected void startActionMode() {
		this.list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		startActionMode(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				mode.getMenuInflater().inflate(R.menu.action_bar_action_mode, menu);
				// actionMode is stored before the title refresh below, which needs it.
				MultiSelectionListActivity.this.actionMode = mode;
				refreshActionModeTitle();
				onStartActionMode();
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				if (item.getItemId() == R.id.action_bar_delete_menu_item) {
					onDeleteActionClicked();
				}
				// Any action item ends the mode, which then runs the cleanup in
				// onDestroyActionMode.
				mode.finish();
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Every row is unchecked before single choice is restored, so no checks carry
				// over.
				for (int i = 0; i < list.getCount(); i++) {
					list.setItemChecked(i, false);
				}

				actionMode = null;
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				onStopActionMode();
			}
		});
	}

	private void refreshActionModeTitle() {
		int checkedItems = getCheckedItemsCount();
		// One checked row uses its own string. Any other count, including zero, is formatted into
		// the plural string.
		String title = checkedItems == 1 ? 
				getString(R.string.action_bar_action_mode_1_selected) : 
				String.format(getString(R.string.action_bar_action_mode_n_selected_toformat), checkedItems);
		actionMode.setTitle(Html.fromHtml(title));
	}

	private int getCheckedItemsCount() {
		int checkedItems = 0;
		// Positions missing from the sparse checked array read as false.
		for(int i = 0;i < list.getAdapter().getCount();i++) {
			if(list.getCheckedItemPositions().get(i)) {
				checkedItems++;
			}
		}
		return checkedItems;
	}

	protected abstract void onDeleteActionClicked();
	
	protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

	protected void onStartActionMode() {
	}
	
	protected void onStopActionMode() {
	}
}
