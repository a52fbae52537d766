/*
 * Pager adapter that loads its data through one reusable `ConnectionAwareAsyncTask` and shows the
 * subclass's fragments. While the subclass reports no items, the single page is a status page.
 * That page is a loading fragment, which also starts the task if none is running, or, after a
 * failed request, a no-connection fragment whose refresh button runs the task again. The task's
 * callbacks set `isLoading` and `lastRequestWasInError`, which `getItem` reads, and then call
 * `notifyDataSetChanged`. Because `getItemPosition` returns `POSITION_NONE`, every page is rebuilt
 * after each notification. `dispose` cancels the task.
 */
package es.caltetor.android;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;

public abstract class ConnectionAwareFragmentStatePagerAdapter<E> extends FragmentStatePagerAdapter{

    protected boolean isLoading = false;
    /**
     * Set when a request starts and again when it fails. It decides whether the status page offers
     * a retry or keeps showing the loading fragment.
     */
    protected boolean lastRequestWasInError;
    
    protected Context context;
    protected Fragment loadingFragment;
    private ConnectionAwareAsyncTask<E> refreshDataTask;
    
	public ConnectionAwareFragmentStatePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
        this.context = context;
        this.loadingFragment = new LoadingFragment();
        
        this.refreshDataTask = new ConnectionAwareAsyncTask<E>(context) {
        	
			@Override
			protected void onPreExecute() {			
				super.onPreExecute();
		        // The flags are set here, before the request starts, so `getItem` does not start
		        // the task again while it is pending.
		        isLoading = true;
		        lastRequestWasInError = false;			
			}
			
            @Override
            protected E doInBackground() throws Exception {
            	return ConnectionAwareFragmentStatePagerAdapter.this.doInBackground();
            }
            
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            	super.onRequestFailure(spiceException);

            	lastRequestWasInError = true;
            	isLoading = false;
               
            	ConnectionAwareFragmentStatePagerAdapter.this.notifyDataSetChanged();
			}
            
			@Override
        	protected void onResponse(E response) {
				// The subclass consumes the result before the flags are reset and the pager is
				// notified, so `getItemsCount` already reflects the new data when pages are
				// rebuilt.
				ConnectionAwareFragmentStatePagerAdapter.this.onResponse(response);
	            isLoading = false;
	            ConnectionAwareFragmentStatePagerAdapter.this.notifyDataSetChanged();
        	}
        };
	}
	
	@Override
	public int getItemPosition(Object object){
			// Returning `POSITION_NONE` makes the pager discard and recreate every page, so the
			// status page is replaced once data or an error arrives.
			return POSITION_NONE;
	}
	
	public void dispose(){
		this.refreshDataTask.cancel();
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// `getCount` never exceeds the item count unless that count is 0, so this branch is
		// reached only at position 0 of an empty adapter.
		if(getItemsCount() == position)
		{
			if(lastRequestWasInError)  
	        { 
	            final NoConnectionFragment noConnectionFragment = new NoConnectionFragment();
	            noConnectionFragment.setRefreshButtonClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                	refreshDataTask.execute();
	                }
	            });
	            
	            fragment = noConnectionFragment;
	        }  
	        else  
	        {  
	        	// While a request is running, the loading fragment is returned without starting
	        	// another one.
	        	if(!isLoading)
		        {
		        	refreshDataTask.execute();
		        }
	        	
	        	fragment = loadingFragment;
	        }  
		}
		else 
			fragment = getItemFragment(position);
	
		return fragment;
	}

	 @Override  
	    public int getCount()   
	    {  	 
	        // An adapter with no items still has one page, the status page. For example, 0 items
	        // give 1 page and 5 items give 5.
	        return Math.max(getItemsCount(), 1);
	    } 
	 
	 
	protected abstract void onResponse(E result);
	protected abstract E doInBackground() throws Exception;
	protected abstract Fragment getItemFragment(int position);
	protected abstract int getItemsCount();

}
