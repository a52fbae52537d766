/*
 * Settings screen with one checkbox that shows and stores whether generic push messages should be
 * displayed, through GenericPushMessage's static getter and setter.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

public class PushNotificationPanelActivity extends CalteTorDrawerActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the layout already exists when the
		// parent's onCreate runs.
		this.setContentView(R.layout.push_notification_panel);
		super.onCreate(savedInstanceState);
		CheckBox checkBoxGeneric = (CheckBox)this.findViewById(R.id.push_notification_panel_checkbox_generic);
		checkBoxGeneric.setChecked(GenericPushMessage.shouldDisplay(this));
		checkBoxGeneric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once; there is no separate save step.
				GenericPushMessage.setShouldDisplay(PushNotificationPanelActivity.this,
						isChecked);
				
			}
		});
		
	}

	protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
		super.onConfigureActionBar(menu, actionBar);
		this.setActionBarTitle(R.string.push_notification_panel_title);
	}
}
