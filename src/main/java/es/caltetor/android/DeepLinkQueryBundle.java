/*
 * Turns a deep-link URI into a search Bundle, putting the query text and filter category under the
 * keys a search screen reads.
 */
package es.caltetor.android;

import android.net.Uri;
import android.os.Bundle;

import es.caltetor.android.api.Category;

public class DeepLinkQueryBundle {
    public static Bundle fromUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        Bundle searchBundle = new Bundle();
        // Without a "libera" parameter the Bundle is returned with no entries, and "id" is
        // ignored.
        if (uri.getQueryParameter("libera") != null) {
            searchBundle.putString("query", cleanUri(uri.getQueryParameter("libera")));
            searchBundle.putSerializable(TpIntent.EXTRA_FILTER_CATEGORY, new Category("", 1, uri.getQueryParameter("id")));
        }
        return searchBundle;
    }

    /**
     * Replaces both '+' and '_' with spaces; for example "red+shoes_kids" becomes "red shoes
     * kids".
     */
    private static String cleanUri(String uri) {
        return uri.replace("+", " ").replace("_", " ");
    }
}
