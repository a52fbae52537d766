/*
 * Shows the no-connection layout with a reload button that runs a listener set by the caller. If
 * no listener is set, the button is hidden.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class NoConnectionFragment extends Fragment {
	
	private View.OnClickListener refreshButtonOnClickListener;

	/**
	 * Must be called before the view is created. A later call does not reach a button that is
	 * already built.
	 */
	public void setRefreshButtonClickListener(View.OnClickListener refreshButtonOnClickListener) {
		this.refreshButtonOnClickListener = refreshButtonOnClickListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.no_connection_fragment, container, false);
		Button refreshButton = (Button) contentView.findViewById(R.id.no_connection_inner_layout_reload_page_button);
		if (refreshButtonOnClickListener != null) {
			refreshButton.setOnClickListener(refreshButtonOnClickListener);
		} else {
			refreshButton.setVisibility(View.GONE);
		}
		return contentView;
	}
}
