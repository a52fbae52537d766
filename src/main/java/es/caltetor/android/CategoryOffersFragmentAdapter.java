/*
 * Pager adapter whose page 0 is the category list and whose page `i` (for `i` of 1 or more) shows
 * the offers of `categories[i - 1]`. Every offers page gets its own copy of the shared search
 * filter with its category added. Titles are upper-cased: the categories label for page 0 and the
 * category name for the others. `getCategoryFragmentIndex` turns a category back into its page
 * number.
 */
package es.caltetor.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import es.caltetor.android.api.Category;

public class CategoryOffersFragmentAdapter  extends FragmentStatePagerAdapter {
	
	private Category[] categories;
    private final Context context;
    private Bundle searchFilter;
    
	public CategoryOffersFragmentAdapter(final Context context, FragmentManager fm, Category[] categories, Bundle searchFilter) {
		super(fm);
        this.context = context;
        this.categories = categories;
        this.searchFilter = searchFilter;
	}
	
    @Override
    public int getCount() {
        // The extra page is the category list at position 0.
        return categories.length + 1;
    }

    
    @Override
    public String getPageTitle(int position){
    	return (position == 0) ?
    			context.getResources().getString(R.string.categories).toUpperCase() :
    			categories[position - 1].getName().toUpperCase();
    }
    
    @Override
    public Fragment getItem(int position) {

    	Fragment fragment;
    	
    	try{
	    	fragment = (position == 0) ? 
	    			CategoriesFragment.newInstance(categories) : 
	    			CategoryOffersFragment.newInstance(categories[position - 1], searchFilter);
    	}
    	catch(Exception e)
    	{
    		throw new DetailedRuntimeException(e);
    	}
    	
		return fragment;
    }



	public int getCategoryFragmentIndex(Category category) {
		// Page numbers start at 1, because page 0 is the list. For example, a category equal to
		// `categories[2]` yields 3.
		int index = 1;
		if(category != null)
			for (Category c : categories)
			{
				if(c.getId().equals(category.getId()))
				{
					return index;
				}
				
				index++;
			}
		
		// A null category, or one not in the array, falls back to page 1, the first category.
		return 1;
	}


	public Category getCategory(int index) {
		// Index 0 and index 1 both return the first category.
		return index == 0 ? categories[0] : categories[index - 1];
	}
}
