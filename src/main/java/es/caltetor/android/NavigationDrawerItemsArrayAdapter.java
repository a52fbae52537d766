/*
 * Builds the fixed navigation drawer list once, at construction. The list holds section headers,
 * each followed by entries that carry an intent for the screen to open. Count, items and views all
 * come from drawerItems, and ArrayAdapter's own storage is left empty. Each row's view comes from
 * the element itself. Section headers are disabled, so only entries respond to taps.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class NavigationDrawerItemsArrayAdapter extends ArrayAdapter<Object>{

	/**
	 * Insertion order is the display order. Positions given to getView, getItem and isEnabled
	 * index straight into this list.
	 */
	private ArrayList<DrawerElement> drawerItems;
	
	public NavigationDrawerItemsArrayAdapter(Context context) {
		super(context, R.layout.left_drawer_list_item);
		createDrawerElements();
	}
	
	private void createDrawerElements() {
		drawerItems = new ArrayList<DrawerElement>();
		drawerItems.add(new DrawerSection(getContext(), R.string.drawer_item_section_contents));
		Intent intent = new Intent(getContext(), HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing home activity and closes the screens
		// above it, rather than stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		drawerItems.add(new DrawerItem(getContext(),R.string.drawer_item_home,R.drawable.ic_drawer_home, intent));
		drawerItems.add(new DrawerItem(getContext(),R.string.drawer_item_favourites,R.drawable.ic_drawer_favourite,new Intent(getContext(), FavouritesActivity.class)));
		drawerItems.add(new DrawerItem(getContext(),R.string.drawer_item_search_history,R.drawable.ic_drawer_search_history,new Intent(getContext(), SearchHistoryActivity.class)));
		drawerItems.add(new DrawerSection(getContext(), R.string.drawer_item_section_my_caltetor));
		drawerItems.add(new DrawerItem(getContext(), R.string.push_notification_panel_title, R.drawable.ic_drawer_push_notification_panel, new Intent(getContext(), PushNotificationPanelActivity.class)));
		drawerItems.add(new DrawerItem(getContext(), R.string.rearrange_hp, R.drawable.ic_drawer_reorder_hp, new Intent(getContext(), HomePageSortingActivity.class)));
		Intent contactUsIntent = new Intent(getContext(), ContactUsActivity.class);
		// The contact entry is the only one given the extra that asks the target screen to show
		// the drawer.
		contactUsIntent.putExtra(CalteTorDrawerActivity.EXTRA_SHOW_DRAWER, true);
		drawerItems.add(new DrawerItem(getContext(),R.string.contact_us_title,R.drawable.ic_drawer_contactus,contactUsIntent));
		drawerItems.add(new DrawerSection(getContext(), R.string.drawer_item_section_guides));
		// Guide and company entries use DrawerTutorialItem with intents built by TutorialActivity.
		// The last three are built from a title and text string pair.
		drawerItems.add(new DrawerTutorialItem(getContext(), R.string.favourites_guide, R.drawable.ic_drawer_guide, TutorialActivity.getFavouritesTutorialIntent(getContext())));
		drawerItems.add(new DrawerSection(getContext(), R.string.drawer_item_section_company));
		drawerItems.add(new DrawerTutorialItem(getContext(), R.string.about_us, R.drawable.ic_drawer_about_us, TutorialActivity.getIntent(getContext(),R.string.about_us,R.string.about_us_text)));
		drawerItems.add(new DrawerTutorialItem(getContext(), R.string.terms_and_conditions, R.drawable.ic_drawer_terms_and_conditions, TutorialActivity.getIntent(getContext(),R.string.terms_and_conditions,R.string.terms_and_conditions_text)));
		drawerItems.add(new DrawerTutorialItem(getContext(), R.string.privacy_policy, R.drawable.ic_drawer_privacy_policy, TutorialActivity.getIntent(getContext(),R.string.privacy_policy,R.string.privacy_policy_text)));
	}

	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and each element supplies its own view.
		return drawerItems.get(position).getItemView();
	 }

	@Override
	public int getCount() {
		return drawerItems.size();
	}
	
	@Override 
	public DrawerElement getItem(int position) {
		return drawerItems.get(position);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row, which lets headers be
		// disabled.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		DrawerElement element = drawerItems.get(position);
		return !(element instanceof DrawerSection);
	}
}
