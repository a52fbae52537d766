/*
 * Keeps one process-wide spice manager bound to UncheckedSpiceService, with library logging
 * lowered to errors. getInstance lazily creates it and starts it with the given context, and
 * killService reuses that same instance to ask it to stop.
 */
package es.caltetor.android.net;

import android.content.Context;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;

import roboguice.util.temp.Ln;

public class TpSpiceManager extends SpiceManager {

	private static TpSpiceManager instance;

    public TpSpiceManager() {
        super(UncheckedSpiceService.class);
		Ln.getConfig().setLoggingLevel(Log.ERROR);
    }

	public static TpSpiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new TpSpiceManager();
		}
		// Checked on every call, not only after creation, so start is called whenever the instance
		// reports it is not started.
		if (!instance.isStarted()) {
			instance.start(context);
		}
		return instance;
	}

	public static void killService(Context context) {
        TpSpiceManager spiceManager = TpSpiceManager.getInstance(context);
        spiceManager.shouldStop();
    }
    
}
