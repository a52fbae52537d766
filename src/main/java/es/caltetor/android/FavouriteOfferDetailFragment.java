/*
 * Detail page for a favourite offer, built on the discounted-offer page. It stores a
 * FavouriteOffer under the same argument key and tracks with the favourite tracking value plus the
 * caller's event source. When the stored offer is exactly a ZombieOffer, it hides the merchant
 * info and more details and disables the go-to-merchant button. When the offer's hasFpn() is
 * false, related offers come from a user search on the saved term and category; otherwise they
 * come from the parent.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import es.caltetor.android.api.FavouriteOffer;
import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SearchApi;
import es.caltetor.android.api.UserSearchApi;
import es.caltetor.android.api.ZombieOffer;

public class FavouriteOfferDetailFragment extends DiscountedOfferWithSimilarsDetailFragment {

    public static OfferDetailFragment newInstance(FavouriteOffer offer, String flurryEventSource) {
        Bundle bundle = newBundle(offer.getOffer(), offer.getSearchTerm(), Tracking.FAVOURITE_OFFER_DETAILS, flurryEventSource);
        // Stored under DISCOUNTED_OFFER so the parent's onCreateView reads it as a
        // DiscountedOffer, which FavouriteOffer extends.
        bundle.putSerializable(DISCOUNTED_OFFER, offer);
        OfferDetailFragment fragment = new FavouriteOfferDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentWithDiscount = super.onCreateView(inflater, container, savedInstanceState);
        FavouriteOffer favouriteOffer = (FavouriteOffer) getArguments().getSerializable(DISCOUNTED_OFFER);
        // Exact class match: only ZombieOffer itself, not a subclass, triggers the reduced view.
        if (favouriteOffer.getOffer().getClass().equals(ZombieOffer.class)) {
            TextView moreDetailsTextView = (TextView) fragmentWithDiscount.findViewById(R.id.offer_detail_more_details);
            Button goToMerchantButton = (Button) fragmentWithDiscount.findViewById(R.id.offer_detail_go_to_merchant_button);
            fragmentWithDiscount.findViewById(R.id.offer_detail_merchant_info).setVisibility(View.GONE);
            moreDetailsTextView.setVisibility(View.GONE);
            // The button stays visible but cannot be pressed, while the other two views are
            // hidden.
            goToMerchantButton.setEnabled(false);
        }
        return fragmentWithDiscount;
    }

    @Override
    protected SearchApi<Offer> getRelatedOffersApi() {
        FavouriteOffer favOffer = (FavouriteOffer) getArguments().getSerializable(DISCOUNTED_OFFER);
        SearchApi<Offer> api;
        // Tapping a related offer then opens ResultOfferDetailActivity, because this call sets the
        // inherited relatedOffersActivityClass as a side effect.
        if (!favOffer.getOffer().hasFpn()) {
            relatedOffersActivityClass = ResultOfferDetailActivity.class;
            Bundle searchBundle = new Bundle();
            // Uses the same "query" and category keys that DeepLinkQueryBundle builds.
            searchBundle.putSerializable(TpIntent.EXTRA_FILTER_CATEGORY, getCurrentCategory(favOffer.getOffer()));
            searchBundle.putString("query", favOffer.getSearchTerm());
            api = new UserSearchApi(getActivity(), searchBundle, new HttpClient());
        } else {
            api = super.getRelatedOffersApi();
        }
        return api;
    }
}
