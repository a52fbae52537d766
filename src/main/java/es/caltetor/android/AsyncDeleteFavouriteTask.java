/*
 * Removes a list of offers from the favourites in the background while a loading dialog is shown,
 * then reloads the adapter. Each removal sits in its own try block, so one failing offer is logged
 * and skipped without stopping the rest.
 */
package es.caltetor.android;

import android.app.Activity;
import android.util.Log;

import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;

import java.util.Arrays;
import java.util.List;

class AsyncDeleteFavouriteTask extends ConnectionAwareAsyncTask<Void> {

	private final  List<Offer> selectedOffers;
	private final AsyncArrayAdapter adapter;

	public AsyncDeleteFavouriteTask(Activity context, List<Offer> selectedOffers,  AsyncArrayAdapter adapter) {
		super(context, true);
		this.selectedOffers = selectedOffers;
        this.adapter = adapter;
	}

	public AsyncDeleteFavouriteTask(Activity context, Offer selectedOffer,  AsyncArrayAdapter adapter){
		// A single offer is wrapped in a one-element list so both constructors share the same
		// loop.
		this(context, Arrays.asList(selectedOffer), adapter);
	}
	
    @Override
    protected Void doInBackground() {
    	for (Offer offer : selectedOffers) {
	    	try{
	    		Favourites
	    			.getInstance(context)
	    			.remove(offer);
	    	}
	    	catch(Exception e){
				Log.e("", e.getMessage());
	    	}
		}
        return null;
    }

    @Override
    protected void onResponse(Void result) {
    	// The adapter is emptied first because `refreshData` appends the reloaded favourites to
    	// whatever rows it already holds.
    	adapter.clear();
    	adapter.refreshData();
    }
}
