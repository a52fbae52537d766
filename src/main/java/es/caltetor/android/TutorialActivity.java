/*
 * Shows one help screen whose title and body are string resource IDs passed as Intent extras.
 * Callers build the Intent with getIntent or the favourites shortcut. onCreate puts the content
 * extra into the text view, and onConfigureActionBar puts the title extra into the action bar.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

public class TutorialActivity extends CalteTorDrawerActivity {
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_CONTENT  = "EXTRA_CONTENT";

    /**
     * Both extras are stored as ints because they are resource IDs such as
     * R.string.favourites_guide, not literal text, and the reading side matches this with getInt.
     */
    public static Intent getIntent(Context caller, int title, int content) {
        Intent intent = new Intent(caller, TutorialActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        return intent;
    }

    public static Intent getFavouritesTutorialIntent(Context caller) {
        return getIntent(caller, R.string.favourites_guide, R.string.favourites_guide_content);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // The layout is set before super.onCreate, so the content view already exists while the
        // parent class's onCreate runs.
        setContentView(R.layout.tutorial);

        super.onCreate(savedInstance);

        // getExtras() is null when the activity was started without extras, so the activity must
        // be started with an Intent built by getIntent above; getInt gives 0 for a missing key.
        int textResource = getIntent().getExtras().getInt(EXTRA_CONTENT);
        TextView text = (TextView) findViewById(R.id.tutorial_content);
        text.setText(textResource);
    }

    @Override
    protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
        super.onConfigureActionBar(menu, actionBar);

        int title = getIntent().getExtras().getInt(EXTRA_TITLE);

        setActionBarTitle(title);
    }
}
