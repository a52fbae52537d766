/*
 * Binds discounted offers into horizontal home page items: image, name, price, and a
 * struck-through old price when the offer is discounted. getData fetches the offers from the
 * discounted offers API and keeps the list, so a tap can open the detail screen with the whole
 * list and the tapped position. The class is generic so the favourites adapter can reuse this
 * binding with its own item type.
 */
package es.caltetor.android;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.DiscountedOffer;
import es.caltetor.android.api.DiscountedOffersCaltetorApi;
import es.caltetor.android.api.Offer;
import es.caltetor.android.widget.AsyncLoadImageView;
import es.caltetor.android.widget.Price;

import java.util.ArrayList;

public class HorizontalDiscountedOffersArrayAdapter<E extends DiscountedOffer> extends HorizontalListViewArrayAdapter<E> {
	public HorizontalDiscountedOffersArrayAdapter(Activity context) {
		super(context, R.layout.offer_horizontal_listview_item, R.layout.no_favourite_offers);
	}

	/**
	 * Holds the list that getData last returned; item clicks pass it to the detail screen.
	 */
	private ArrayList<DiscountedOffer> discountedOffersCache;
	
	@Override
	public View getItemView(final E discountedOffer, final int position, View convertView, ViewGroup parent) {
		final Offer offer = discountedOffer.getOffer();
		AsyncLoadImageView imageView = (AsyncLoadImageView) convertView.findViewById(R.id.offer_horizontal_listview_item_image);
		imageView.displayImage(offer.imageUrl);
		
		TextView titleTextView = (TextView) convertView.findViewById(R.id.offer_horizontal_listview_item_title);
		titleTextView.setText(offer.getName());
		
		final TextView priceTextView = (TextView) convertView.findViewById(R.id.offer_horizontal_listview_item_price);
		priceTextView.setText(Price.format(getContext(), offer.price));
		
		// Only discounted offers get an old price; for other offers the old price view is left
		// untouched.
		if (discountedOffer.isDiscounted()) {
			TextView oldPrice = (TextView) convertView.findViewById(R.id.offer_horizontal_list_view_item_oldprice);
			oldPrice.setText(discountedOffer.getStrikedCurrencyFormattedOldPrice(getContext()));
			oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(Tracking.TAP_ON_SEARCHPAGE_DISCOUNT);
				// Logs both a Flurry event and a Localytics section tap before opening the detail
				// screen.
				tagOnHpSectionEvent(position, "Discounts");
				
				DiscountedOfferDetailActivity.startMe(getContext(), position, discountedOffersCache);
			}
		});
		
		return convertView;
	}

	@Override
	public ArrayList getData() throws Exception {
		discountedOffersCache =  DiscountedOffersCaltetorApi.getInstance(getContext()).getOffers();
		return discountedOffersCache;
	}
}
