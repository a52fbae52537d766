/*
 * Base class for web requests that can show a loading dialog while they run. `execute` first calls
 * `onPreExecute`, which opens the dialog only if the constructor asked for one. On success or
 * failure the dialog is dismissed before control passes to `onResponse` or `onFailure`. By default
 * `onFailure` shows a short connection-error toast, and subclasses may override it.
 */
package es.caltetor.android;

import android.content.Context;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;

import es.caltetor.android.net.AsyncWebRequest;
import es.caltetor.android.widget.LoadingProgressDialog;

public abstract class ConnectionAwareAsyncTask<Result> extends AsyncWebRequest<Result>{

    private LoadingProgressDialog loadingProgressDialog;
    private boolean showLoadingDialog;

	
	public ConnectionAwareAsyncTask(Context context) {
		// The one-argument form never shows a loading dialog.
		this(context, false);
	}
	
	public ConnectionAwareAsyncTask(Context context, boolean showLoadingDialog) {
		super(context);
		this.showLoadingDialog = showLoadingDialog;
	}
	
	protected void onPreExecute (){
		if (showLoadingDialog)
		{
	        loadingProgressDialog = new LoadingProgressDialog(context);
	        loadingProgressDialog.show();
		}
    }

	@Override
	public void execute()
	{
		// `onPreExecute` runs before the request starts, so subclasses that override it can set
		// their state before any callback arrives.
		onPreExecute();
		super.execute();
	}
	
	@Override
	public void onRequestSuccess(Result response) {
		this.dismissLoadingProgressDialog();
		this.onResponse(response);
	}

	private void dismissLoadingProgressDialog() {
		// The dialog exists only when `showLoadingDialog` was set, hence the null check.
		if(loadingProgressDialog != null && loadingProgressDialog.isShowing())
        	loadingProgressDialog.dismiss();
	}
	
	@Override
	public void onRequestFailure(SpiceException spiceException) {
		this.dismissLoadingProgressDialog();
		this.onFailure();
	}

	protected void onFailure() {
		Toast.makeText(this.context, this.context.getText(R.string.connection_error), Toast.LENGTH_SHORT).show();
    }
	
    protected abstract void onResponse(Result response);

}
