/*
 * Keeps recent search queries in a private app file, one per line with the newest first, capped at
 * twenty entries. Each change reads the whole file with get, edits the list and rewrites it; read
 * and write errors are swallowed, so a missing file reads as an empty history.
 */
package es.caltetor.android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private static final String FILE_NAME = "search_history";

    public static void save(Context context, String searchString) {
        List<String> searchStrings = get(context);
        // Entries are stored trimmed and lowercased, and an existing copy is removed before the
        // new one goes to the front. Example: history shoes, tv plus " TV " becomes tv, shoes.
        searchString = searchString.trim().toLowerCase();
        searchStrings.remove(searchString);
        searchStrings.add(0, searchString);
        writeTwentyLines(context, searchStrings);
    }

    private static void writeTwentyLines(Context context, List<String> searchStrings) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)));
            // Only the first twenty entries are written, so saving a new query into a full history
            // drops the oldest one.
            int size = Math.min(20, searchStrings.size());
            for (int i = 0; i < size; i++) {
                writer.write(searchStrings.get(i));
                writer.newLine();
            }
        } catch (Exception e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static List<String> getBySearch(Context context, String search) {
        List<String> searchHistory = new ArrayList<String>();
        for (String historyElement : get(context)) {
            // Case-sensitive prefix match against the stored lowercase entries.
            if (historyElement.startsWith(search))
                searchHistory.add(historyElement);
        }
        return searchHistory;
    }

    public static List<String> get(Context context) {
        BufferedReader reader = null;
        List<String> searchTerms = new ArrayList<String>();
        try {
            String line;
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILE_NAME)));
            while ((line = reader.readLine()) != null)
                searchTerms.add(line);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return searchTerms;
    }

    public static void delete(Context context) {
        context.deleteFile(FILE_NAME);
    }

    public static void delete(Context context, String searchString) {
        List<String> history = get(context);
        // Exact match only, so the string must be the stored lowercase form.
        history.remove(searchString);
        writeTwentyLines(context, history);
    }
}
