package es.caltetor.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.octo.android.robospice.persistence.exception.SpiceException;

import es.caltetor.android.net.AsyncWebRequest;

import java.util.ArrayList;

/**
 * This is a base class for the adapters able to load data asynchronously from
 * the CalteTor web API.
 * 
 * Subclasses should specify how to load the data and how to draw each item in
 * the list.
 * 
 * 
 * @param <E>
 *            The type of the specific object with which an instance of the
 *            adapter should deal with (Offers , Searches, etc)
 */
public abstract class AsyncArrayAdapter<E> extends ArrayAdapter<E> {
	
	// creates the GUI for an item in the list
	public abstract View getItemView(final E item, int position, View convertView, ViewGroup parent);

	// loads the data from the server
	public abstract ArrayList<E> getData() throws Exception;
	
	// list where all the elements to show will be added;
	public ArrayList<E> items = new ArrayList<E>();

	private AsyncWebRequest<ArrayList<E>> refreshDataRequest;
	private Activity activity;
	private boolean clearItemsAfterRequest;
	public int listViewItemResource;
	
	// False if the last request was successful, true otherwise.
	public boolean errorStatus;
	
	// Indicates if there is an async request in progress. True if the adapter is
	// actually loading data, false otherwise.
	public boolean loadingStatus;
	
	public AsyncArrayAdapter(Activity activity, int listViewItem, boolean clearItemsAfterRequest) {
		super(activity, listViewItem);
		this.activity = activity;
		listViewItemResource = listViewItem;
		this.clearItemsAfterRequest = clearItemsAfterRequest;
		
		errorStatus = false;
		loadingStatus = false;
		
		// Automatic notification stays off so each add() in onRequestSuccess does not refresh the
		// list; one notifyDataSetChanged follows the whole batch.
		this.setNotifyOnChange(false);

	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		this.setNotifyOnChange(false); // notifyDataSetChanged() turns automatic notification back on
	}

	// loads the data asynchronously and appends it to the items to show;
	// the items are cleared first only if clearItemsAfterRequest is set
	protected void refreshData() {
		// Only the newest request is kept: a previous one is cancelled before a new one starts.
		if (this.refreshDataRequest != null)
			this.refreshDataRequest.cancel();
		
		this.loadingStatus = true;
		this.setNotifyOnChange(false);

		if (clearItemsAfterRequest)
		{
			// Empties both the ArrayAdapter storage and items before loading.
			this.reset();
			
			// Notify now so the list shows empty while the request runs.
			this.notifyDataSetChanged();
		}
		
		this.refreshDataRequest = new AsyncWebRequest<ArrayList<E>>(activity){
			@Override
			protected ArrayList<E> doInBackground() throws Exception {
				return getData();
			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
				Log.e(this.getClass().getSimpleName(), spiceException.getMessage(), spiceException);
				
				// Views can read errorStatus after this notify to show the error state.
				errorStatus = true;
				loadingStatus = false;

				notifyDataSetChanged();
			}

			@Override
			public void onRequestSuccess(ArrayList<E> offers) {
				// Each item goes into both the adapter storage and items, in the same order.
				for (E item : offers) {
					AsyncArrayAdapter.this.add(item);
					AsyncArrayAdapter.this.items.add(item);
				}
				
				errorStatus = false;
				loadingStatus = false;
				
				AsyncArrayAdapter.this.notifyDataSetChanged();
			}
		};
		
		this.refreshDataRequest.execute();
	}
	
	// restore the adapter to its initial state (ready to request the first page)
	public void reset(){
		this.clear();
		this.items.clear();
	}
	
	  @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
		  
		  	// convertView is reused when given, otherwise listViewItemResource is inflated;
		  	// getItemView fills the row and may return a different view.
		  	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  	View rowView;
		  	if (convertView == null) {
                // inflate a new listview item layout
                rowView = inflater.inflate(listViewItemResource, parent, false);
            } else {
                // recycle an existing view
                rowView = convertView;
            }
		  	E item = this.getItem(position);
		  	rowView = getItemView(item, position, rowView, parent);
		  	
	        return rowView;
	    }	

}
