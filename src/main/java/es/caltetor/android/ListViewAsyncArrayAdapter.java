/*
 * Wraps the async array adapter so that a list is never blank. With no data it reports a single
 * placeholder row. That row shows an error, loading or empty layout, chosen from the base
 * adapter's status flags. Placeholder rows get their own view type and are disabled, while real
 * rows defer to the base adapter.
 */
package es.caltetor.android;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListViewAsyncArrayAdapter<E> extends AsyncArrayAdapter<E> {
	private int emptyPlaceholderLayout;

	public ListViewAsyncArrayAdapter(Activity activity, int listViewItem, int emptyPlaceholderLayout) {
		this(activity, listViewItem, emptyPlaceholderLayout, false);
	}

	public ListViewAsyncArrayAdapter(Activity activity, int listViewItem, int emptyPlaceholderLayout, boolean clearDataAfterRefresh) {
		super(activity, listViewItem, clearDataAfterRefresh);
		this.emptyPlaceholderLayout = emptyPlaceholderLayout;
	}
	
	@Override
	public int getCount() {
		// An empty list reports one row, so the placeholder at position 0 can be drawn. With data
		// the count is the data size, and no placeholder row exists.
		return getDataSize() == 0 ? 1 : getDataSize();
	}
	
	protected int getDataSize() {
		return super.getCount();
	}
	
	@Override
	public boolean isEmpty() {
		return getDataSize() == 0;
	}

	@Override
	public int getViewTypeCount() {
		// The extra type covers the placeholder row. getItemViewType gives that row -1, which
		// Android treats as a view never to be recycled.
		return super.getViewTypeCount() + 1;
	}

	protected boolean isPlaceholderPosition(int position) {
		return position == getDataSize();
	}

	@Override
	public int getItemViewType(int position) {
		return position >= getDataSize() ? -1 : super.getItemViewType(position);
	}

	
	protected View getPlaceholderView() {
		View v = null;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Error takes priority over loading, and loading over empty. If none applies, null is
		// returned.
		if (errorStatus) {
			v = inflater.inflate(R.layout.no_connection_placeholder, null);
		} else if(loadingStatus) {
			v = inflater.inflate(R.layout.loading, null);
		} else if (isEmpty()) {
			v = inflater.inflate(emptyPlaceholderLayout, null);
		}
		return v;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return isPlaceholderPosition(position) ? getPlaceholderView() : super.getView(position, convertView, parent);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The placeholder row cannot be clicked or selected.
		return position < getDataSize();
	}
}
