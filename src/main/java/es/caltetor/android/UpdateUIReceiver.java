/*
 * Passes each local UPDATE_UI broadcast on to a list of callbacks. Callers add Runnables, call
 * start to register with LocalBroadcastManager and call stop to unregister. Every received
 * broadcast runs all callbacks in the order they were added.
 */
package es.caltetor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class UpdateUIReceiver extends BroadcastReceiver {

    /**
     * The list is never cleared or deduplicated, so a Runnable added twice runs twice per
     * broadcast.
     */
    private List<Runnable> onRefresh = new ArrayList<Runnable>();

    public void start(Context context) {
        IntentFilter filter = new IntentFilter(TpIntent.UPDATE_UI);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void stop(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public void onReceive(Context context, Intent intent) {
        for (Runnable r: onRefresh)
            r.run();
    }

    public void addOnRefresh(Runnable runnable) {
        onRefresh.add(runnable);
    }
}
