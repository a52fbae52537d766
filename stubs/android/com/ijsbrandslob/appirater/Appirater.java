// Stand-in for the Appirater rating prompt library, which no registry serves: counts launches and,
// at the threshold, asks the user to rate the app in a plain dialog.
package com.ijsbrandslob.appirater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public final class Appirater {
	private static final String TAG = "Appirater";
	private static final String PREFERENCES = "appirater";
	private static final String PROPERTY_LAUNCHES = "launches";
	private static final String PROPERTY_DONE = "done";

	/**
	 * Launches counted before the user is asked; "later" starts the count again.
	 */
	public static final int LAUNCHES_UNTIL_PROMPT = 10;

	private Appirater() {
	}

	/**
	 * Counts a launch. The dialog is shown only if context is an Activity; otherwise the prompt waits
	 * for a later launch from an Activity.
	 */
	public static void appLaunched(Context context) {
		final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (preferences.getBoolean(PROPERTY_DONE, false)) {
			return;
		}
		int launches = preferences.getInt(PROPERTY_LAUNCHES, 0) + 1;
		preferences.edit().putInt(PROPERTY_LAUNCHES, launches).commit();
		Log.d(TAG, "launch " + launches);
		if (launches >= LAUNCHES_UNTIL_PROMPT && context instanceof Activity) {
			showRatingDialog((Activity) context, preferences);
		}
	}

	private static void showRatingDialog(final Activity activity, final SharedPreferences preferences) {
		CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		new AlertDialog.Builder(activity)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy using " + appName + ", would you mind taking a moment to rate it?")
				.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
							preferences.edit().putBoolean(PROPERTY_DONE, true).commit();
						} catch (ActivityNotFoundException e) {
							// No store app: ask again after another round of launches.
							Log.e(TAG, "No activity for " + marketUri);
							preferences.edit().putInt(PROPERTY_LAUNCHES, 0).commit();
						}
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putInt(PROPERTY_LAUNCHES, 0).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(PROPERTY_DONE, true).commit();
					}
				})
				.show();
	}
}
