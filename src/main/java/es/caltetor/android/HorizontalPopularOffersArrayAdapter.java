/*
 * Shows popular offers in a horizontal list. Each row gets the offer's image, name and formatted
 * price. Tapping a row logs tracking events and opens the detail screen at that row's index.
 * getData fetches the offers through the popular-offers API and keeps them in a cache field. The
 * click handler passes on whatever list the latest getData stored.
 */
package es.caltetor.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import es.caltetor.android.api.Offer;
import es.caltetor.android.api.PopularOffersCaltetorApi;
import es.caltetor.android.widget.AsyncLoadImageView;
import es.caltetor.android.widget.Price;

import java.util.ArrayList;

public class HorizontalPopularOffersArrayAdapter extends HorizontalListViewArrayAdapter<Offer> {
	private ArrayList<Offer> popularOffersCache;
	
	public HorizontalPopularOffersArrayAdapter(Activity activity) {
		// Passes the offer row layout together with a no-connection layout for when loading fails.
		super(activity, R.layout.offer_horizontal_listview_item, R.layout.no_connection_placeholder);
	}

	@Override
	public View getItemView(final Offer item, final int position, View convertView, ViewGroup parent) {
		// convertView is filled in directly and never inflated here, so it must already hold the
		// offer row layout.
		AsyncLoadImageView image = (AsyncLoadImageView)convertView.findViewById(R.id.offer_horizontal_listview_item_image);
		image.displayImage(item.imageUrl);
		TextView title = (TextView)convertView.findViewById(R.id.offer_horizontal_listview_item_title);
		title.setText(item.getName());
		TextView price = (TextView)convertView.findViewById(R.id.offer_horizontal_listview_item_price);
		price.setText(Price.format(getContext(), item.price));
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(Tracking.TAP_ON_SEARCHPAGE_POPULAR);
				tagOnHpSectionEvent(position, "Populars");
				// The detail screen gets the tapped index into the cached list, not a single
				// offer, so the index and the list must match.
				PopularOfferDetailActivity.start(getContext(), position, popularOffersCache);
			}
		});
		return convertView;
	}

	@Override
	public ArrayList<Offer> getData() throws Exception {
		// The list is stored before it is returned, so later taps use the same list the adapter
		// displays.
		popularOffersCache = PopularOffersCaltetorApi.getInstance(getContext()).getOffers();
		return popularOffersCache;
	}
}
