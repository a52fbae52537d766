/*
 * Shows a contact form with email, subject and description fields. Pressing the button validates
 * all three; only if every field passes is their text sent through an AsyncContactUsRequest. When
 * a response arrives, the fields are cleared and a thank-you toast is shown. The action bar title
 * is set when the parent configures the bar, and the search field is hidden on this screen.
 */
package es.caltetor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

import es.caltetor.android.widget.DescriptionValidatedEditText;
import es.caltetor.android.widget.EmailValidatedEditText;
import es.caltetor.android.widget.SubjectValidatedEditText;

public class ContactUsActivity extends CalteTorDrawerActivity {
    private EmailValidatedEditText emailEditText;
    private DescriptionValidatedEditText descriptionEditText;
    private SubjectValidatedEditText subjectEditText;
    /**
     * Forwards the caller's intent extras unchanged, so whatever the caller was started with is
     * also available to this screen.
     */
    public static void start(Activity callerActivity) {
        Intent intent = new Intent(callerActivity, ContactUsActivity.class);
        intent.putExtras(callerActivity.getIntent().getExtras());
        callerActivity.startActivity(intent);
    }

    @Override
    protected void onConfigureActionBar(Menu menu,
                                        ActionBar supportActionBar) {
        super.onConfigureActionBar(menu, supportActionBar);
        setActionBarTitle(R.string.contact_us_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the content view already exists when the
        // parent's onCreate runs.
        setContentView(R.layout.contact_us);
        super.onCreate(savedInstanceState);
        setSearchFieldVisible(false);
        emailEditText = (EmailValidatedEditText) findViewById(R.id.contact_us_email);
        descriptionEditText = (DescriptionValidatedEditText) findViewById(R.id.contact_us_description);
        subjectEditText = (SubjectValidatedEditText) findViewById(R.id.contact_us_subject);
        ((TextView) findViewById(R.id.contact_us_header_text)).
                setText(Html.fromHtml(getString(R.string.contact_us_header_text)));
        findViewById(R.id.contact_us_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // non-short-circuit '&' so every field is validated and shows its own error
                if (emailEditText.validate() & descriptionEditText.validate() & subjectEditText.validate()) {
                    openUserRequest(emailEditText.getText().toString(),
                            subjectEditText.getText().toString(),
                            descriptionEditText.getText().toString());
                }
            }
        });
        // Whether the drawer can be opened is decided by the inherited hasToShowDrawer().
        setDrawerEnabled(hasToShowDrawer());
    }

    /**
     * Runs the request off the calling code path and only reacts in onResponseReceived. The fields
     * keep their text until a response comes back, so nothing is lost if no response is received.
     */
    private void openUserRequest(String email, String subject, String description) {
        new AsyncContactUsRequest(this, email, subject, description) {
            @Override
            protected void onResponseReceived() {
                cleanEditText();
                Toast.makeText(ContactUsActivity.this,
                        ContactUsActivity.this.getString(R.string.contact_us_thanks),
                        Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    /**
     * Empties all three fields after a send so the form is ready for a new message; validation
     * runs again only on the next button press.
     */
    private void cleanEditText() {
        subjectEditText.setText("");
        descriptionEditText.setText("");
        emailEditText.setText("");
    }

}
