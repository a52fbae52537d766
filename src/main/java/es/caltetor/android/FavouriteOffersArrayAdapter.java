/*
 * Binds each favourite offer to a list row: its title, image, days since it was added, an editable
 * price threshold, a notification checkbox, the current price and, for discounted items, the old
 * price and the saving. getData loads every favourite from the Favourites store and keeps the
 * result in the public favourites field, which the activity reads when it opens a detail screen.
 * setActionMode switches a flag and redraws all rows, so the threshold section hides while
 * multi-selection is active. Row taps and long presses are forwarded to the ListView's own item
 * listeners, so the list must have both listeners set before any row is touched.
 */
package es.caltetor.android;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import es.caltetor.android.api.FavouriteOffer;
import es.caltetor.android.api.Favourites;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.ZombieOffer;
import es.caltetor.android.widget.AsyncLoadImageView;
import es.caltetor.android.widget.CurrencyEditText;
import es.caltetor.android.widget.Price;

import java.util.ArrayList;

public class FavouriteOffersArrayAdapter extends
		ListViewAsyncArrayAdapter<FavouriteOffer> {

	/**
	 * List whose checked positions and item listeners the row click handlers forward to.
	 */
	private final ListView list;
	private boolean isInActionMode = false;
	/**
	 * Replaced on every getData call and null until the first load; the activity indexes it by
	 * list position.
	 */
	public ArrayList<FavouriteOffer> favourites;
	private final FavouritesActivity activity;

	public FavouriteOffersArrayAdapter(FavouritesActivity activity,
			ListView list) {
		super(activity, R.layout.favourite_offer_listview_item,
				R.layout.favourites_empty_layout);
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Chooses the text by day count: 0 gives added_today, 1 gives added_one_day_ago, and anything
	 * else fills the count into added_days_ago, so 5 becomes that string formatted with 5.
	 */
	private String getTimeElapsedMessage(int days) {
		String message = "";

		if (0 == days) {
			message = getContext().getResources().getString(
					R.string.added_today);
		} else {
			if (1 == days) {
				message = getContext().getResources().getString(
						R.string.added_one_day_ago);
			} else {
				message = String.format(
						getContext().getResources().getString(
								R.string.added_days_ago), days);
			}
		}
		return message;
	}

	public void setActionMode(boolean actionMode) {
		isInActionMode = actionMode;
		notifyDataSetChanged();
	}

	private void togglePriceSavingGroupVisibility(View convertView,
			int visibility) {
		convertView.findViewById(R.id.priceLabel).setVisibility(visibility);
		convertView.findViewById(R.id.oldPriceGroup)
				.setVisibility(visibility);
		convertView.findViewById(R.id.priceSavingGroup).setVisibility(
				visibility);
	}

	@Override
	public View getItemView(final FavouriteOffer item, final int position,
			View convertView, ViewGroup parent) {
		Offer offer = item.getOffer();
		((TextView) convertView.findViewById(R.id.offer_listview_item_title))
				.setText(offer.getName());

		AsyncLoadImageView image = ((AsyncLoadImageView) convertView
				.findViewById(R.id.offer_listview_item_image));
		image.displayImage(offer.imageUrl);

		TextView textViewDaysAgo = (TextView) convertView
				.findViewById(R.id.textViewDaysAgo);
		textViewDaysAgo.setText(getTimeElapsedMessage(item
				.getPastDaysFromInsertion()));

		CurrencyEditText text = (CurrencyEditText) convertView
				.findViewById(R.id.favourite_offer_listview_item_threshold_edit_text);
		// A threshold of zero or less shows an empty field instead of a formatted price.
		if (item.getPriceThreshold() > 0) {
			text.setPrice(item.getPriceThreshold());
		} else {
			text.setText("");
		}

		// A single listener per binding serves both the editor's Done action and the checkbox, and
		// both are tied to this row's item.
		ThresholdPriceUpdateListener thresholdPriceUpdateListener = new ThresholdPriceUpdateListener(
				activity, item);

		text.setImeOptions(EditorInfo.IME_ACTION_DONE);
		text.setOnEditorActionListener(thresholdPriceUpdateListener);

		CheckBox hasNotification = (CheckBox) convertView
				.findViewById(R.id.hasNotificationCheckBox);
		// The old listener is removed first because this view may be recycled, and setChecked
		// would otherwise fire the previous item's listener.
		hasNotification.setOnCheckedChangeListener(null);
		hasNotification.setChecked(item.isNotificationEnabled());
		hasNotification
				.setOnCheckedChangeListener(thresholdPriceUpdateListener);

		((TextView) convertView.findViewById(R.id.offer_listview_item_price))
				.setText(Price.format(getContext(), offer.price));

		// Discounted items show the old price and the saving; others hide the price label, the old
		// price and the saving together.
		if (item.isDiscounted()) {
			TextView textView = (TextView) convertView
					.findViewById(R.id.favourite_offer_listview_item_oldprice);
			textView.setText(item.getCurrencyFormattedOldPrice(getContext()));

			((TextView) convertView
					.findViewById(R.id.favourite_listview_item_price_saving))
					.setText(item.getCurrencyFormattedPriceSaving(getContext()));
			togglePriceSavingGroupVisibility(convertView, View.VISIBLE);
		} else {
			togglePriceSavingGroupVisibility(convertView, View.GONE);
		}

		View discountBadge = convertView.findViewById(R.id.discountBadge);
		if (item.isUnread()) {
			discountBadge.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so rows stay aligned whether or
			// not they are unread.
			discountBadge.setVisibility(View.INVISIBLE);
		}

		// The threshold section hides in action mode and for offers whose exact class is
		// ZombieOffer; a subclass of ZombieOffer would still show it, because the class test is
		// equality.
		convertView.findViewById(R.id.favourite_offer_listview_item_threshold_section).setVisibility( !isInActionMode && !offer.getClass().equals(ZombieOffer.class) ? View.VISIBLE : View.GONE);

		convertView.findViewById(R.id.favourite_offer_listview_item_content)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// In action mode a tap flips the row's checked state before the list's
						// item listener runs, so the listener sees the new state.
						if (isInActionMode) {
							list.setItemChecked(position,
									!list.getCheckedItemPositions().get(
											position));
						}
						// The parent argument is null, so the list's item click listener must not
						// use it.
						list.getOnItemClickListener().onItemClick(null, v,
								position, getItemId(position));
					}
				});

		convertView.findViewById(R.id.favourite_offer_listview_item_content)
				.setOnLongClickListener(
						new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								// The long-press result comes from the list's own listener, which
								// decides whether the event is consumed.
								return list
										.getOnItemLongClickListener()
										.onItemLongClick(
												null,
												v,
												position,
												getItemId(position));
							}
						});

		return convertView;
	}

	@Override
	public ArrayList<FavouriteOffer> getData() throws Exception {
		favourites = Favourites.getInstance(getContext()).getAll();
		return favourites;
	}

}
