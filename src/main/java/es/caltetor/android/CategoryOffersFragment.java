/*
 * One pager page listing the offers of a single category. It takes the category and the search
 * filter from its arguments and builds a `CategoryOffersArrayAdapter` over a `UserSearchApi` that
 * uses that bundle as its filter. Tapping a row opens the offer detail activity with the adapter's
 * loaded offers, the tapped position and the same filter. Any exception while setting up the
 * adapter is rethrown unchecked.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import es.caltetor.android.api.Category;
import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.UserSearchApi;

public class CategoryOffersFragment  extends Fragment {
	
	/**
	 * Set in `onCreateView` from the arguments, so it is null until the view is first created.
	 */
	private Category category;
	
	public static CategoryOffersFragment newInstance(Category category, Bundle searchFilter){
		CategoryOffersFragment resultFragment = new CategoryOffersFragment();
		// A copy, as the searchFilter bundle is shared by all category pages. The page's category
		// goes in it as the filter, so a page that the pager restores through the empty
		// constructor still searches it.
		Bundle arguments = new Bundle(searchFilter);
		arguments.putSerializable(TpIntent.EXTRA_FILTER_CATEGORY, category);
		resultFragment.setArguments(arguments);
		
		return resultFragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.category_results_fragment, container, false);
		final ListView listViewOffers = (ListView) rootView.findViewById(R.id.category_results_listview);
		// The category is read back from the arguments and not kept from `newInstance`, so it
		// survives the fragment being recreated.
		category = (Category) getArguments().getSerializable(TpIntent.EXTRA_FILTER_CATEGORY);

		try{
			final Bundle searchFilterForSpecificCategory = getArguments();
		
            final CategoryOffersArrayAdapter adapter = new CategoryOffersArrayAdapter(getActivity(), R.layout.no_offers_for_category, new UserSearchApi(getActivity(), searchFilterForSpecificCategory, new HttpClient()));

			listViewOffers.setAdapter(adapter);
			listViewOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// `adapter.items` holds only the pages loaded so far, and the row position
					// indexes into it.
					ResultOfferDetailActivity.start(getActivity(), adapter.items, position, searchFilterForSpecificCategory);
				}
			});
		}
		catch(Exception e)
		{
			// Exceptions are wrapped so the unchecked one can leave `onCreateView`.
			throw new DetailedRuntimeException(e);
		}
		return rootView;
	}
}
