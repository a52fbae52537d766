/*
 * Lets the user drag the home page sections into a new order and saves it to the same
 * "hp_sections_6.0" preferences that the home screen reads. The list starts from the stored
 * positions in ascending order, and each drop rewrites every position as its zero-based index.
 */
package es.caltetor.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.flurry.android.FlurryAgent;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomePageSortingActivity extends CalteTorDrawerActivity {
	private ArrayAdapter<String> newAdapter(List<String> values) {
		return new ArrayAdapter<String>(this, R.layout.hpsections_sorting_list_item,
				R.id.hpsections_sorting_list_item_text, values);
	}

	/**
	 * Returns the stored titles ordered by their integer positions. An empty store gives an empty
	 * list, and titles that share a position collapse into one.
	 */
	private ArrayList<String> getHpPreferences() {
		final SharedPreferences preferences = getSharedPreferences("hp_sections_6.0", MODE_PRIVATE);

		final TreeMap<String, Integer> sortedSectionsPositions = new TreeMap<String, Integer>(new Comparator<String>() {
			@Override
			public int compare(String lOperand, String rOperand) {
				return preferences.getInt(lOperand, 0) - preferences.getInt(rOperand, 0);
			}

		});

		sortedSectionsPositions.putAll((Map) preferences.getAll());

		ArrayList<String> sections = new ArrayList<String>();

		for (String k : sortedSectionsPositions.keySet())
			sections.add(k);

		return sections;
	}

	private void setHpPreferences(ArrayList<String> pref) {
		final SharedPreferences preferences = getSharedPreferences("hp_sections_6.0", MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();

		// Example: [A, B, C] is saved as A=0, B=1, C=2.
		for (int i = 0; i < pref.size(); i++)
			editor.putInt(pref.get(i), i);

		editor.commit();
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		setContentView(R.layout.home_page_sorting);
		super.onCreate(saveInstanceState);
		final ArrayList<String> values =  getHpPreferences();

		DragSortListView listView = (DragSortListView) findViewById(R.id.sortable_list);
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.hpsections_sorting_list_item_draghandle);
		controller.setRemoveEnabled(false);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);

		// The adapter works on the same values list, so the remove and insert below reorder values
		// itself before it is saved.
		final ArrayAdapter<String> adapter = newAdapter(values);
		listView.setAdapter(adapter);
		listView.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// Example: drop(0, 2) on [A, B, C] removes A to give [B, C], then inserts it at
				// index 2 to give [B, C, A].
				String item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);

				FlurryAgent.logEvent(Tracking.CHANGE_HP_SORTING);
				setHpPreferences(values);
			}
		});
	}

	@Override
	protected void onConfigureActionBar(final Menu menu, final ActionBar actionBar) {
		super.onConfigureActionBar(menu, actionBar);
		setActionBarTitle(R.string.home_page_sorting_rearrange);
	}
}
