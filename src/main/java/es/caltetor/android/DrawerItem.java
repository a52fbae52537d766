/*
 * A drawer row with a title and an icon. When launched, it starts its destination intent with the
 * single-top flag.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class DrawerItem implements DrawerElement{
    public String title;
    private int iconResource;
    protected Context context;
    protected Intent destinationIntent;

    public DrawerItem(Context context, int titleResource, int iconResource, Intent destinationIntent) {
        this.context = context;
        this.destinationIntent = destinationIntent;
        // The title string is resolved once here, not each time the row is built.
        this.title = context.getString(titleResource);
        this.iconResource = iconResource;
    }

    @Override
    public View getItemView() {
        // A new row is inflated on each call with no parent, so no view is shared between calls.
        View drawerItemView = LayoutInflater.from(context).inflate(R.layout.left_drawer_list_item, null);
        ((TextView) drawerItemView.findViewById(R.id.left_drawer_item_title)).setText(title);
        ((ImageView) drawerItemView.findViewById(R.id.left_drawer_item_icon)).setImageResource(iconResource);
        return drawerItemView;
    }

    public void launchActivity() {
        // The flag is added to the stored intent itself, so it stays set for every later launch.
        destinationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(destinationIntent);
    }
}
