/*
 * Opens the offer detail screen for fpn search results. start() puts the caller's extras into the
 * intent together with the offer list and position, and getSearchApi builds an FpnSearchApi from
 * those same intent extras.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.caltetor.android.api.FpnSearchApi;
import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SearchApi;

import java.util.ArrayList;

public class FpnResultOfferDetailActivity extends ResultOfferDetailActivity {

	@Override
	protected SearchApi<Offer> getSearchApi()
	{
		return new FpnSearchApi(this, getIntent().getExtras(), new HttpClient());
	}

	public static void start(Context context, ArrayList<Offer> offers, int position, Bundle extras) {
		final Intent intent = new Intent(context, FpnResultOfferDetailActivity.class);
		// The caller's extras are added first, so the offers and position keys written after them
		// override any keys with the same names.
		intent.putExtras(extras);
		intent.putExtra(EXTRA_OFFERS_KEY, offers);
		intent.putExtra(EXTRA_POSITION_KEY, position);
		context.startActivity(intent);
	}

}
