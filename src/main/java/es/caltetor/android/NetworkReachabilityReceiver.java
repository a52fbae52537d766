/*
 * When a broadcast arrives and the network is connected, it asks in-app listeners to refresh their
 * UI through a local broadcast. It then runs push registration. When the network is not connected,
 * nothing happens.
 */
package es.caltetor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class NetworkReachabilityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Network.isConnected(context)) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TpIntent.UPDATE_UI));
			GCMRegistration.getInstance(context).register();
		}
	}
}
