/*
 * Handles both the price-alert switch and the threshold input field for one favourite offer. It
 * keeps its own copies of the enabled flag and the threshold, seeded from favOffer. Each change
 * starts an AsyncFavouritesUpdateTask carrying both current values, so toggling the switch resends
 * the last accepted threshold and a new threshold keeps the switch state. A rejected threshold
 * shows a dialog and puts the last accepted value back in the field.
 */
package es.caltetor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import es.caltetor.android.api.FavouriteOffer;
import es.caltetor.android.widget.CurrencyEditText;

public class ThresholdPriceUpdateListener implements CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    private final Activity context;
    private final FavouriteOffer favOffer;
    /**
     * The last accepted threshold. Rejected input never changes it.
     */
    private double currentThresholdPrice;
    private boolean isNotificationEnabled;

    public ThresholdPriceUpdateListener(Activity context, FavouriteOffer favOffer) {
        this.context = context;
        this.favOffer = favOffer;
        this.currentThresholdPrice = favOffer.getPriceThreshold();
        this.isNotificationEnabled = favOffer.isNotificationEnabled();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isNotificationEnabled = isChecked;
        // Sends the new flag together with the unchanged threshold.
        new AsyncFavouritesUpdateTask(context, favOffer, isNotificationEnabled, currentThresholdPrice).execute();
    }

    private void updatePrice(double newThreshold) {
        currentThresholdPrice = newThreshold;
        new AsyncFavouritesUpdateTask(context, favOffer, isNotificationEnabled, currentThresholdPrice).execute();
    }

    private void showErrorMessage(int messageId, CurrencyEditText currencyEditText) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.price_alert);
        alert.setMessage(messageId);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alert.create().show();

        // Overwrites the rejected text with the last accepted threshold.
        currencyEditText.setPrice(currentThresholdPrice);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Handles the Done action or an Enter key-down, so the key-up of the same press is
        // ignored. A value is accepted only if it is above zero and below the offer price. With a
        // price of 50, 49.99 is saved, while 0 or 50 brings up an error.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            CurrencyEditText currencyEditText = (CurrencyEditText) textView;
            double newThreshold = currencyEditText.getPrice();
            if (newThreshold <= 0) {
                showErrorMessage(R.string.set_a_threshold_greater_than_zero, currencyEditText);
            } else if (newThreshold >= favOffer.getOffer().price) {
                showErrorMessage(R.string.set_a_threshold_smaller_then_actual_price, currencyEditText);
            } else {
                updatePrice(newThreshold);
            }
        }
        // Returns false, so the event is not consumed and the default editor handling still runs.
        return false;
    }
}
