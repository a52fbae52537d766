/*
 * Reports a connection only when an active network exists and is connected; when there is no
 * active network, the result is false.
 */
package es.caltetor.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
