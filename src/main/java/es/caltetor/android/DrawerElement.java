/*
 * Common type for drawer rows: each element builds its own row view.
 */
package es.caltetor.android;

import android.view.View;

public interface DrawerElement {
    public View getItemView();
}
