/*
 * Cancelable, indeterminate progress dialog showing the loading message, which taps outside it do
 * not dismiss.
 */
package es.caltetor.android.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import es.caltetor.android.R;

public class LoadingProgressDialog extends ProgressDialog {

    private Context callingContext;

    public LoadingProgressDialog(final Context context) {
        super(context);
        this.callingContext = context;
        setMessage(context.getString(R.string.loadingMessage));
        setIndeterminate(true);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Shows only for an Activity that is not finishing; any other kind of context never shows
        // it.
        if (callingContext instanceof Activity && ! ((Activity) callingContext).isFinishing()) super.show();
    }

}
