/*
 * A result pager whose further pages come from a RelatedOffersSearchApi built from the intent
 * extras, in place of the user search. Its start method has the Context, ArrayList, int, Bundle
 * signature that OfferWithSimilarsDetailFragment looks up by reflection. It copies the given
 * Bundle into the intent extras so that getSearchApi can read them.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.caltetor.android.api.HttpClient;
import es.caltetor.android.api.Offer;
import es.caltetor.android.api.RelatedOffersSearchApi;
import es.caltetor.android.api.SearchApi;

import java.util.ArrayList;

public class RelatedOfferDetailActivity extends ResultOfferDetailActivity {

	@Override
	protected SearchApi<Offer> getSearchApi() {
		return new RelatedOffersSearchApi(this, this.getIntent().getExtras(), new HttpClient());
	}

	public static void start(Context context, ArrayList<Offer> offers,
			int offerIndex, Bundle args) {
		Intent intent = new Intent(context, RelatedOfferDetailActivity.class);
		intent.putExtras(args);
		intent.putExtra(EXTRA_OFFERS_KEY, offers);
		intent.putExtra(EXTRA_POSITION_KEY, offerIndex);
		context.startActivity(intent);
	}

}
