/*
 * A list fragment that shows the category array passed in its arguments. When the array is empty,
 * a no-results layout is added on top of the list. Tapping a category logs a Flurry event and
 * turns the activity's results pager to the matching offers page. That page is one past the tapped
 * row, because page 0 of the pager holds this list.
 */
package es.caltetor.android;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.Category;

import java.util.HashMap;

public class CategoriesFragment extends ListFragment {
	
	private static final String CATEGORIES = "categories";
	
	/**
	 * Categories travel in the argument bundle, so a fragment that the system recreates through
	 * the empty constructor still finds them.
	 */
	public static CategoriesFragment newInstance(Category[] categories){
		Bundle extras = new Bundle();
		extras.putSerializable(CATEGORIES, categories);

		CategoriesFragment categoriesFragment = new CategoriesFragment();
		categoriesFragment.setArguments(extras);
		
		return categoriesFragment;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		Category[] categories = getCategories(); 
    	
    	// The root view is cast to `FrameLayout`, so this relies on the root that `ListFragment`
    	// builds being a frame layout.
    	if (categories.length == 0)
    	{
    		((FrameLayout) rootView).addView(inflater.inflate(R.layout.no_offers_results, null));
    	}
		
		return rootView;
	}
    
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ListView listView = getListView();
        // A transparent cache colour hint lets the background show through while the list scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);

        ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(getActivity(), R.layout.category_list_item_for_fragment, getCategories()); 
		
        setListAdapter(adapter);
    }
	
	private Category[] getCategories(){
		// The array is read back as `Object[]` and each element is cast. Casting the whole array
		// to `Category[]` would throw if the bundle returned a plain object array.
		Object[] objCategories = (Object[]) getArguments().getSerializable(CATEGORIES);
		Category[] categories = new Category[objCategories.length];
		
		for (int i=0; i< categories.length; i++)
		{
			categories[i] = (Category) objCategories[i];
		}
		
		return categories;
	}
	
    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
    	HashMap<String, String> analyticsParams = new HashMap<String, String>();
    	Category category = (Category)listView.getAdapter().getItem(position);	
    	analyticsParams.put("categoryId",  category.getId());
    	analyticsParams.put("categoryName", category.getName());
    	FlurryAgent.logEvent(Tracking.CATEGORY_SELECT,analyticsParams);
    	ResultsViewPager pager = (ResultsViewPager) getActivity().findViewById(R.id.category_results_view_pager);
    	// Row 0 maps to pager page 1, because pager page 0 is this category list.
    	pager.setCurrentItem(position + 1);
    	// From now on, pressing Back on the pager returns it to the category list.
    	pager.setOnBackButtonPressedReturnToFirstFragment(true);
    }

	

}
