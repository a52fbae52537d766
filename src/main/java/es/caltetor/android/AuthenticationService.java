/*
 * Keeps the OAuth access token in a private shared-preferences file and reads it back. Every write
 * goes through `setSharedPreference`, which commits one key at a time. Storing a token therefore
 * makes three separate commits: the token, the time it was saved and its lifetime.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.util.Date;

public class AuthenticationService {

	private static final String OAUTH_PREFERENCES_KEY =  "oauth_preferences";
	private static final String ACCESS_TOKEN_KEY = "access_token";
	
	public static void invalidateAccessToken(Context context) {
		// Android treats a null string value as removing the key, so `getAccessTokenValue` returns
		// null afterwards.
		setSharedPreference(context, ACCESS_TOKEN_KEY, null);
	}

	public static void setAccessToken(Context context, OAuthToken oauthToken) {
		setSharedPreference(context, ACCESS_TOKEN_KEY, oauthToken.getAccessTokenKey());
		// The issue time is stored as a locale-formatted date-time string, not as a number.
		setSharedPreference(context, "issued_on", DateFormat.getDateTimeInstance().format(new Date()));
		setSharedPreference(context, "expires_in", oauthToken.getExpiresIn());
	}

	public static String getAccessTokenValue(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(OAUTH_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return prefs.getString(ACCESS_TOKEN_KEY, null);
	}

	private static void setSharedPreference(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(OAUTH_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString(key, value);
		// `commit` writes synchronously and blocks until the value is on disk.
		e.commit();
	}
}
