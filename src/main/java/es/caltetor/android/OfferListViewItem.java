/*
 * A list row that shows one Offer: setOffer looks up its child views by id and fills in the title,
 * merchant, image, merchant rating, price and shipping price. Those children come from the row's
 * layout, so setOffer works only after that layout has been inflated into this LinearLayout.
 */
package es.caltetor.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.caltetor.android.api.Offer;
import es.caltetor.android.widget.AsyncLoadImageView;
import es.caltetor.android.widget.Price;
import es.caltetor.android.widget.ShippingPriceTextView;

public class OfferListViewItem extends LinearLayout {

	public OfferListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOffer(Offer offer){
		((TextView)this.findViewById(R.id.offer_listview_item_title)).setText(offer.getName());
		((TextView)this.findViewById(R.id.offer_listview_item_merchant_name)).setText(offer.merchantName);
		((AsyncLoadImageView)this.findViewById(R.id.offer_listview_item_image)).displayImage(offer.imageUrl);
		((MerchantRatingBar)this.findViewById(R.id.offer_listivew_item_merchant_rating)).setRating(offer.getMerchantRating());
		((TextView)this.findViewById(R.id.offer_listview_item_price)).setText(Price.format(getContext(), offer.price));
		((ShippingPriceTextView)this.findViewById(R.id.offer_detail_shipping_price)).setPrice(offer.shippingPrice);
		// The marketplace icon is shown only for marketplace offers; otherwise it is removed from
		// the layout with GONE.
		this.findViewById(R.id.offer_listview_marketplace_icon).setVisibility(offer.isMp() ? View.VISIBLE : View.GONE);
	}

}
