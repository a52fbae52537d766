/*
 * Adds discount details to the offer detail page. The whole discounted offer is stored in the
 * fragment arguments. After the parent has built the view, a discounted offer gets a visible
 * saving line with the old price struck through and the amount saved.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.caltetor.android.api.DiscountedOffer;

public class DiscountedOfferWithSimilarsDetailFragment extends OfferWithSimilarsDetailFragment {
    protected static final String DISCOUNTED_OFFER = "DISCOUNTED_OFFER";

    /**
     * Builds the arguments through the inherited newBundle with the offer, its search term and two
     * tracking values. It then adds the whole discounted offer under DISCOUNTED_OFFER so
     * onCreateView can read it back, including after the fragment is recreated.
     */
    public static OfferDetailFragment newInstance(DiscountedOffer discountedOffer) {
        Bundle bundle = newBundle(discountedOffer.getOffer(), discountedOffer.getSearchTerm(),
                Tracking.DISCOUNTED_OFFER_DETAILS, Tracking.FAVOURITE_OFFER_DETAILS);
        bundle.putSerializable(DISCOUNTED_OFFER, discountedOffer);
        OfferDetailFragment fragment = new DiscountedOfferWithSimilarsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view first; the inherited offerDetailFragmentView is then used to
        // find the saving text.
        View fragmentWithDiscount = super.onCreateView(inflater, container, savedInstanceState);
        DiscountedOffer discountedOffer = (DiscountedOffer) getArguments().getSerializable(DISCOUNTED_OFFER);
        if (discountedOffer.isDiscounted()) {
            String formattedOldPrice = discountedOffer.getCurrencyFormattedOldPrice(getActivity());
            String text = String.format(getResources().getString(R.string.offer_detail_saving_text_toformat), formattedOldPrice,
                    discountedOffer.getCurrencyFormattedPriceSaving(getActivity()));
            SpannableString spannableText = new SpannableString(text);
            // The strike covers the first occurrence of the old price in the formatted text. For
            // example, in "Before €20, you save €5" with old price "€20", characters 7 to 10 are
            // struck.
            spannableText.setSpan(new StrikethroughSpan(), text.indexOf(formattedOldPrice),
                    text.indexOf(formattedOldPrice) + formattedOldPrice.length(), 0);
            TextView savingTextView = (TextView) offerDetailFragmentView.findViewById(R.id.offer_detail_saving_text);
            savingTextView.setVisibility(View.VISIBLE);
            savingTextView.setText(spannableText);
        }
        return fragmentWithDiscount;
    }
}
