/*
 * Shows the terms and privacy disclaimer until the user accepts the current wording. Acceptance is
 * kept as a lowercase SHA-1 hex digest of the privacy policy text plus the terms text, stored in
 * private SharedPreferences. A caller opens this screen for a result only when no digest is stored
 * or the stored one differs, so changing either text asks the user again. Accept stores the digest
 * and returns RESULT_OK; refuse returns RESULT_CANCELED. Two links in the header open the matching
 * text in a scroll overlay, and Back closes that overlay first.
 */
package es.caltetor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import es.caltetor.android.widget.HyperlinkSpannableStringBuilder;
import es.caltetor.android.widget.NoUnderlinedClickableSpan;

import java.security.MessageDigest;

public class DisclaimerActivity extends SherlockActivity {

    /**
     * Name of the private preferences file that holds the accepted digest.
     */
    public static final String USER_CONDITIONS_PREFERENCES_KEY = "userConditions";
    /**
     * Key under which the hex digest of the accepted texts is stored.
     */
    public static final String USER_CONDITIONS_KEY = "hashValue";


    public static void startForResultIfNeeded(Activity caller) {
        if(!userConditionsAccepted(caller)) {
            Intent intent = new Intent(caller, DisclaimerActivity.class);
            // The caller receives request code 1 in onActivityResult.
            caller.startActivityForResult(intent, 1);
        }
    }

    private static boolean userConditionsAccepted(Activity caller) {
        SharedPreferences sharedPreferences =
                caller.getSharedPreferences(USER_CONDITIONS_PREFERENCES_KEY, Context.MODE_PRIVATE);
        String userConditionsHash = getUserConditionsHash(caller);
        // Counts as accepted only when a digest was stored and it equals the digest of the texts
        // as they are now.
        return sharedPreferences.contains(USER_CONDITIONS_KEY) &&
                sharedPreferences.getString(USER_CONDITIONS_KEY, "").equals(userConditionsHash);
    }

    /**
     * Returns the lowercase hex of the SHA-1 digest, so 20 bytes give 40 characters. If hashing
     * throws, the exception is printed and whatever had been built up to that point is returned.
     */
    private static String getUserConditionsHash(Activity caller) {
        String privacyPolicy = caller.getString(R.string.privacy_policy_text);
        String userConditions = caller.getString(R.string.terms_and_conditions_text);
        String text = privacyPolicy + userConditions;
        StringBuilder buf = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per char, so text.length() covers the whole encoded
            // array.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] sha1hash = md.digest();
            for (byte b : sha1hash) {
                // Each byte is written as two hex digits, high nibble first; the do-while runs
                // twice, and the second pass uses the low nibble. For example, byte 0x3F gives '3'
                // then 'f'. For a negative byte such as 0xA5, the 0x0F mask after >>> still yields
                // 0xA, which gives 'a'.
                int halfbyte = (b >>> 4) & 0x0F;
                int two_halfs = 0;
                do {
                    buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' +
                            halfbyte) :
                            (char) ('a' + (halfbyte - 10)));
                    halfbyte = b & 0x0F;
                } while (two_halfs++ < 1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView();
    }

    /**
     * Inflates the layout and wires every listener. It runs on create and on each configuration
     * change, so it sets all state from scratch.
     */
    private void setContentView() {
        setContentView(R.layout.disclaimer);
        // The overlay for the terms and policy text starts hidden and appears only when a link is
        // tapped.
        getTextContentView().setVisibility(View.GONE);
        ((TextView) findViewById(R.id.disclaimer_first_header_text)).
                setText(Html.fromHtml(getString(R.string.disclaimer_first_header_text)));
        HyperlinkSpannableStringBuilder spannableStringBuilder =
                new HyperlinkSpannableStringBuilder(new SpannedString(getString(R.string.disclaimer_second_header_text)));
        // Makes the terms phrase inside the second header clickable; tapping it fills the shared
        // overlay with the full terms and shows it.
        spannableStringBuilder.setClickableSpanOnText(getString(R.string.terms_and_conditions), new NoUnderlinedClickableSpan() {
            @Override
            public void onClick(View view) {
                ((TextView) getTextContentView().findViewById(R.id.tutorial_content))
                            .setText(R.string.terms_and_conditions_text);
                showTextContentView();
            }
        });
        // Does the same for the privacy phrase. Both links reuse one overlay TextView, so only the
        // text tapped last is shown.
        spannableStringBuilder.setClickableSpanOnText(getString(R.string.disclaimer_privacy_policy), new NoUnderlinedClickableSpan() {
            @Override
            public void onClick(View view) {
                ((TextView) getTextContentView().findViewById(R.id.tutorial_content))
                            .setText(R.string.privacy_policy_text);
                showTextContentView();
            }
        });
        ((TextView) findViewById(R.id.disclaimer_second_header_text)).setText(spannableStringBuilder);
        ((TextView) findViewById(R.id.disclaimer_second_header_text)).
            setMovementMethod(LinkMovementMethod.getInstance());
        // Accept stores the digest of the current texts, so startForResultIfNeeded skips this
        // screen until either text changes.
        findViewById(R.id.disclaimer_accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit =
                        getSharedPreferences(USER_CONDITIONS_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
                edit.putString(USER_CONDITIONS_KEY, getUserConditionsHash(DisclaimerActivity.this));
                // commit() writes synchronously, so the value is saved before finish() runs.
                edit.commit();
                setResult(RESULT_OK);
                finish();
            }
        });

        // Refuse stores nothing, so this screen appears again the next time startForResultIfNeeded
        // is called.
        findViewById(R.id.disclaimer_refuse_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    private void showTextContentView() {
        getTextContentView().setVisibility(View.VISIBLE);
        // Scrolls back to the top so a newly chosen text starts from its beginning.
        getTextContentView().scrollTo(0,0);
    }

    private ScrollView getTextContentView() {
        return (ScrollView) findViewById(R.id.tutorial_container);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the overlay. Only when no text is shown does it leave the screen,
        // which reports RESULT_CANCELED because no result was set.
        if(getTextContentView().getVisibility() == View.VISIBLE) {
            getTextContentView().setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
