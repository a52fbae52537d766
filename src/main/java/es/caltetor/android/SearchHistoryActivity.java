/*
 * Lists saved search queries, reruns one when tapped and deletes the entries checked in a
 * multi-selection mode. Tapping opens ResultsActivity with the query and a searchHistory flag,
 * which keeps that activity from saving the query again and logs it as a history search. The list
 * is rebuilt from SearchHistory on resume and when selection mode ends, so deletions appear once
 * the mode closes.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

public class SearchHistoryActivity extends MultiSelectionListActivity {

    private SearchHistoryAdapter searchHistoryAdapter;

    public SearchHistoryActivity() {
        super(R.id.search_history_list_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.search_history);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDeleteActionClicked() {
        // Each checked entry is deleted separately, and each delete rereads and rewrites the
        // history file.
        for (int i = 0 ; i < list.getCount() ; i++ )
            if (list.getCheckedItemPositions().get(i))
                SearchHistory.delete(this, (String) list.getItemAtPosition(i));
    }

    private void refreshList() {
        searchHistoryAdapter = new SearchHistoryAdapter(this, SearchHistory.get(this));
        list.setAdapter(searchHistoryAdapter);
    }

    @Override
    protected void onStopActionMode() {
        refreshList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ResultsActivity.class);
        // The history entry is sent as the query extra; the flag below is what isHistorySearch in
        // ResultsActivity checks.
        intent.putExtra("query", searchHistoryAdapter.getItem(position));
        intent.putExtra("searchHistory", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);
        setActionBarTitle(R.string.search_history);
        // Select starts the multi-selection mode used for deletion.
        menu.add(0, 0, 1, getString(R.string.select)).setIcon(R.drawable.ic_menu_edit)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        startActionMode();
                        return true;
                    }
                }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public class SearchHistoryAdapter extends ArrayAdapter<String> {

        public SearchHistoryAdapter(Context context, List<String> searchStrings) {
            super(context, R.layout.search_history_item, searchStrings);
        }

        // Always show at least one row, used for the empty-history message
        @Override
        public int getCount() {
            return Math.max(1, super.getCount());
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled when the history is empty, so the message row can't be tapped
            // and onItemClick never calls getItem on an empty list.
            return super.getCount() > 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is passed in.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.search_history_item, parent, false);
            }
            String searchHistoryEntry;
            // The underlying count, not the padded getCount, decides whether this is the message
            // row.
            if (super.getCount() == 0)
                searchHistoryEntry = getResources().getString(R.string.history_is_empty);
            else
                searchHistoryEntry = getItem(position);
            TextView textView = (TextView) convertView.findViewById(R.id.search_history_list_view_item);
            textView.setText(searchHistoryEntry);
            return convertView;
        }
    }
}
