/*
 * A ViewPager that carries one flag, read and cleared by ResultsActivity.onBackPressed to decide
 * whether back returns to the first page before leaving.
 */
package es.caltetor.android;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ResultsViewPager extends ViewPager {

    /**
     * False by default, so back leaves the results screen normally.
     */
    private boolean onBackButtonPressedReturnToFirstFragment = false;

    public ResultsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultsViewPager(Context context) {
        super(context);
    }

    public boolean getOnBackButtonPressedReturnToFirstFragment() {
        return onBackButtonPressedReturnToFirstFragment;
    }

    public void setOnBackButtonPressedReturnToFirstFragment(boolean onBackButtonPressedReturnToFirstFragment) {
        this.onBackButtonPressedReturnToFirstFragment = onBackButtonPressedReturnToFirstFragment;
    }
}
