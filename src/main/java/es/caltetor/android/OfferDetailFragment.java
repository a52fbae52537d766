/*
 * Builds the scrolling detail page for one Offer carried in the fragment arguments. newInstance
 * and newBundle pack the offer, the search query and a tracking event name and source into a
 * Bundle. onCreateView inflates an empty ScrollView and adds the view returned by
 * getOfferDetailView. That method first calls getTpOfferDetailView, which inflates the inner
 * layout, logs the Flurry event and wires the taps. It then fills in the price, merchant, rating
 * and image fields and tags a Localytics view event. Subclasses reuse newBundle, getOffer and
 * getOfferDetailView.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.Offer;
import es.caltetor.android.widget.AsyncLoadImageView;
import es.caltetor.android.widget.GoToMerchantButton;
import es.caltetor.android.widget.MoreDetailsMovementMethod;
import es.caltetor.android.widget.Price;
import es.caltetor.android.widget.ShippingPriceTextView;

import java.util.HashMap;

public class OfferDetailFragment extends Fragment {
	/**
	 * Argument keys shared with subclasses; the search query travels under the literal key "query"
	 * instead.
	 */
	protected static final String FLURRY_EVENT_NAME = "flurry_event_name";
	protected static final String FLURRY_EVENT_SOURCE = "source";
	protected static final String OFFER = "offer";

	/**
	 * Uses Tracking.OFFER_DETAILS as the Flurry event name and an empty source.
	 */
	public static OfferDetailFragment newInstance(Offer offer, String searchQuery){
		Bundle args = newBundle(offer, searchQuery, Tracking.OFFER_DETAILS, "");
		OfferDetailFragment fragment = new OfferDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	protected static Bundle newBundle(Offer offer, String searchQuery, String eventName, String eventSource){
		Bundle args = new Bundle();
		args.putSerializable(FLURRY_EVENT_SOURCE, eventSource);
		args.putSerializable(OFFER, offer);
		args.putString(FLURRY_EVENT_NAME, eventName);
		args.putString("query", searchQuery);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated ScrollView must have no child of its own, since a ScrollView accepts only
		// one direct child.
		ScrollView scrollView = (ScrollView)inflater.inflate(R.layout.offer_detail_fragment, container, false);
		scrollView.addView(this.getOfferDetailView(inflater, container));
		return scrollView;
	}
	
	protected Offer getOffer(Bundle arguments){
		return (Offer)arguments.getSerializable(OFFER);
	}
	
	protected View getOfferDetailView(LayoutInflater inflater, ViewGroup container){
		Bundle args = getArguments();
		Offer offer = this.getOffer(args);
		// The inner view is built first, so its Flurry event is logged before any field is filled
		// in here.
		View offerDetailView = this.getTpOfferDetailView(offer, inflater, container, args);
		((ShippingPriceTextView)offerDetailView.findViewById(R.id.offer_detail_shipping_price)).setPrice(offer.shippingPrice);
		((TextView)offerDetailView.findViewById(R.id.offer_detail_merchant_name)).setText(offer.merchantName);
		((TextView)offerDetailView.findViewById(R.id.offer_detail_title)).setText(offer.getName());
		((TextView)offerDetailView.findViewById(R.id.offer_detail_price)).setText(Price.format(getActivity(), offer.price));
		((AsyncLoadImageView)offerDetailView.findViewById(R.id.offer_detail_image)).displayImage(offer.imageUrl);
		((MerchantRatingBar)offerDetailView.findViewById(R.id.offer_detail_merchant_rating_bar)).setRating(offer.getMerchantRating());
		TextView tvMerchantOpinions = (TextView) offerDetailView.findViewById(R.id.offer_detail_merchant_rating_reviews);
		// With zero reviews the label is made INVISIBLE, not GONE, so it keeps its space in the
		// layout.
		if(offer.getMerchantReviewsCount() > 0)
			tvMerchantOpinions.setText(String.format(this.getString(R.string.offer_detail_toformat_opinions), offer.getMerchantReviewsCount()));
		else
			tvMerchantOpinions.setVisibility(View.INVISIBLE);
		// The marketplace flag is added as the string "true" or "false" before the event is
		// tagged.
		HashMap<String, String> parameters = offer.getLocalyticsTrackingParameters();
		parameters.put("from marketplace", offer.isMp() + "");
		LocalyticsTracking.tagEvent(this.getActivity(), Tracking.Localytics.VIEW_OFFER_DETAIL, parameters);
		return offerDetailView;
	}
	
	private View getTpOfferDetailView(final Offer offer, LayoutInflater inflater, ViewGroup container, Bundle args) {
		View offerDetailView = inflater.inflate(R.layout.offer_detail_fragment_view, container, false);
		String searchQuery = args.getString("query");
		// A new map receives the offer's Flurry parameters plus searchTerm and source, for the
		// event name stored in the arguments.
		HashMap<String,String> parameters = new HashMap<String,String>();
		parameters.putAll(offer.getFlurryTrackingParameters());
		parameters.put("searchTerm", searchQuery);
		parameters.put("source", args.getString(FLURRY_EVENT_SOURCE));
		FlurryAgent.logEvent(args.getString(FLURRY_EVENT_NAME), parameters);
		
		offerDetailView.findViewById(R.id.offer_detail_image).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Tapping the image sends the user to the merchant, tagged with the origin
				// "image".
				offer.goToMerchant(OfferDetailFragment.this.getActivity(), "image");
			}
		});
		
		((TextView)offerDetailView.findViewById(R.id.offer_detail_description)).setText(offer.getDescription());
		// The merchant button gets its own map with searchTerm only, without the source.
		parameters = offer.getFlurryTrackingParameters();
		parameters.put("searchTerm", searchQuery);
		((GoToMerchantButton)offerDetailView.findViewById(R.id.offer_detail_go_to_merchant_button))
			.setClickable(offer, parameters);
		TextView tvDetails = (TextView) offerDetailView.findViewById(R.id.offer_detail_more_details);
		// Renders an anchor to merchantUrl labelled with the moreDetails string; the movement
		// method handles the tap using the offer and query.
		tvDetails.setText(Html.fromHtml(String.format("<a href='%s'>%s</a>", offer.merchantUrl, this.getResources().getString(R.string.moreDetails))));
		tvDetails.setMovementMethod(new MoreDetailsMovementMethod(offer, searchQuery));
		
		TextView tvStockLevel = (TextView) offerDetailView.findViewById(R.id.offer_detail_stock_level);
		// The stock-level view may be absent from the layout; when present it is always hidden.
		if(tvStockLevel != null) {
			tvStockLevel.setVisibility(View.GONE);
		}
		
		return offerDetailView;
		
	}
}
