package es.caltetor.android.net;

import android.content.Context;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

// Richiesta web asincrona.
public abstract class AsyncWebRequest<Result> {

    /**
     * Also used to look up the shared manager on every execute and cancelAllRequests.
     */
    protected final Context context;
    private SpiceRequest<Object> request;

    public AsyncWebRequest(Context context) {
        this.context = context;
    }

    // Esegue la richiesta web in un thread
    public void execute() {
        // Each call replaces the stored request, so cancel() only reaches the most recent one.
        final SpiceRequest<Object> executedRequest = request = new SpiceRequest<Object>(Object.class) {

            @Override
            public Object loadDataFromNetwork() throws Exception {
                // Runs on a RoboSpice worker thread, not the UI thread.
                return doInBackground();
            }
        };
        // The manager is shared by all instances, so requests from different callers run in the
        // same pool.
        TpSpiceManager.getInstance(context).execute(request, new RequestListener<Object>() {

            // viene chiamata quando la chiamata è fallita.
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // I fallimenti di una richiesta cancellata vengono ignorati.
                if (!executedRequest.isCancelled()) {
                    AsyncWebRequest.this.onRequestFailure(spiceException);
                }
            }

            // viene chiamata quando la richiesta ha successo.
            @Override
            public void onRequestSuccess(Object result) {
                // The value is whatever doInBackground returned, so the cast matches Result.
                // Success is delivered even after cancel.
                AsyncWebRequest.this.onRequestSuccess((Result) result);
            }

        });
    }

    // Cancella TUTTE le richieste in esecuzione.
    public void cancelAllRequests() {
        // Affects every request on the shared manager, not just this instance's.
        TpSpiceManager.getInstance(context).cancelAllRequests();
    }

    // Cancella la richiesta in esecuzione
    public void cancel() {
        if (request != null && !request.isCancelled()) {
            request.cancel();
        }
    }

    // Operazioni da eseguire in un processo in background.
    protected abstract Result doInBackground() throws Exception;

    // Operazioni da eseguire quando la richiesta ha successo.
    public abstract void onRequestSuccess(Result result);

    // Operazioni da eseguire quando la richiesta fallisce.
    public abstract void onRequestFailure(SpiceException spiceException);
}
