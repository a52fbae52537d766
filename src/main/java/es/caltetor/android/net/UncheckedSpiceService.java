/*
 * Configures the uncached request service with a network checker that reports the network as
 * available and checks no permissions, so requests are attempted whatever the connectivity, and
 * sets its worker thread count to five.
 */
package es.caltetor.android.net;

import android.content.Context;

import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

// Settaggio NetworkStateChecker handler.
public class UncheckedSpiceService extends UncachedSpiceService {

    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        return new UncheckedNetworkStateChecker();
    }

    class UncheckedNetworkStateChecker implements NetworkStateChecker {
        @Override
        public boolean isNetworkAvailable(Context context) {
            return true;
        }

        @Override
        public void checkPermissions(Context context) {
        }
    }

    // Imposta il numero di thread massimo.
    @Override
    public int getThreadCount() {
        // At most five requests run at the same time; later ones wait for a free thread.
        return 5;
    }

}
