/*
 * A drawer item for tutorial screens. When the current context is a tutorial showing a different
 * title, it starts the destination without the single-top flag; otherwise it launches like any
 * other drawer item.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;

class DrawerTutorialItem extends DrawerItem {
    public DrawerTutorialItem(Context context, int titleResource, int iconResource, Intent destinationIntent) {
        super(context, titleResource, iconResource, destinationIntent);
    }

    @Override
    public void launchActivity() {
        if(context instanceof TutorialActivity && areStartingAndDestinationIntentDifferent()) {
            context.startActivity(destinationIntent);
        } else {
            super.launchActivity();
        }
    }

    public boolean areStartingAndDestinationIntentDifferent() {
        // Compares the EXTRA_TITLE ints of both intents. The cast needs context to be a
        // TutorialActivity, which launchActivity checks first, and both intents must carry extras.
        return getExtraTitleResource(destinationIntent) != getExtraTitleResource(((TutorialActivity) context).getIntent());
    }

    private int getExtraTitleResource(Intent intent) {
        return intent.getExtras().getInt(TutorialActivity.EXTRA_TITLE);
    }
}
