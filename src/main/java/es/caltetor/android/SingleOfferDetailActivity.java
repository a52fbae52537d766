/*
 * Shows the details of one offer loaded by the id carried in the launching intent, using a
 * one-page adapter whose page depends on the load state. While loading is true the page is a
 * loading fragment, and asking for it starts the download; on success it becomes the offer detail,
 * on failure a no-connection page whose refresh button downloads again. Both outcomes clear
 * loading and notify the adapter, which rebuilds the page.
 */
package es.caltetor.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;

import es.caltetor.android.api.Offer;
import es.caltetor.android.api.SingleOfferCaltetorApi;
import es.caltetor.android.net.AsyncWebRequest;

public class SingleOfferDetailActivity extends TpOfferDetailActivity {

	private boolean loading = true;
    private String offerId;
	private Offer offer;
	private FragmentStatePagerAdapter fragmentStatePagerAdapter = new FragmentStatePagerAdapter(
			this.getSupportFragmentManager()) {

        @Override
		public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            onPageSelected(1);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard the current page on every notify and call
			// getItem again, which is how the loading page gets replaced.
			return FragmentStatePagerAdapter.POSITION_NONE;
		}

		private void updateOfferFromWeb() {
			downloadOfferFromWebTask.execute();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (loading) {
				updateOfferFromWeb();
				fragment = new LoadingFragment();
			} else if (offer != null) {
				fragment = OfferDetailFragment.newInstance(offer, "");
			} else {
				NoConnectionFragment noConnectionFragment = new NoConnectionFragment();
				fragment = noConnectionFragment;
				noConnectionFragment
						.setRefreshButtonClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								updateOfferFromWeb();
							}
						});
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	};
	private AsyncWebRequest<Offer> downloadOfferFromWebTask = new AsyncWebRequest<Offer>(
			SingleOfferDetailActivity.this) {

        @Override
        protected Offer doInBackground() throws Exception {
        	return SingleOfferCaltetorApi.getInstance(SingleOfferDetailActivity.this, offerId).getOffer();
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			offer = null;
			loading = false;
			fragmentStatePagerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onRequestSuccess(Offer response) {
			offer = response;
			loading = false;
			fragmentStatePagerAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after the field initializers have created the adapter and request; the download
		// reads it later, in the background.
		offerId = getIntent().getStringExtra(GenericPushMessage.EXTRA_KEY_OFFER_ID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending requests are cancelled once the activity stops.
		downloadOfferFromWebTask.cancelAllRequests();
	}

	@Override
	protected Offer getCurrentOffer() {
		// Null until a download succeeds, and again after a failed one.
		return offer;
	}

	@Override
	protected String getFilterQuery() {
		return null;
	}

	@Override
	protected FragmentStatePagerAdapter getFragmentAdapter() {
		return fragmentStatePagerAdapter;
	}
}
