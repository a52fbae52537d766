/*
 * A drawer header row that shows a section title taken from a string resource.
 */
package es.caltetor.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

class DrawerSection implements DrawerElement {
    protected Context context;
    private int sectionNameId;

    public DrawerSection(Context context, int sectionNameId) {
        this.context = context;
        this.sectionNameId = sectionNameId;
    }

    @Override
    public View getItemView() {
        View drawerItemView = LayoutInflater.from(context).inflate(R.layout.left_drawer_list_section, null);
        ((TextView) drawerItemView.findViewById(R.id.left_drawer_section_title)).setText(sectionNameId);
        return drawerItemView;
    }
}
