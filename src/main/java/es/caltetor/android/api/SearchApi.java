/*
 * Base class for paged searches that return a typed response. The constructor reads the endpoint
 * base, partner id and country from string resources and takes the category and query from the
 * search bundle; subclasses build the request URL in search(pageNumber) and send it through the
 * shared HTTP client.
 */
package es.caltetor.android.api;

import android.content.Context;
import android.os.Bundle;

import es.caltetor.android.R;
import es.caltetor.android.TpIntent;

public abstract class SearchApi<E> {
	public static final int PAGE_SIZE = 25;
	protected Context context;
	protected final String baseUri;
	protected final String partnerId;
	protected final String countryCode;
	public Category category;
	public String queryTerm;
	protected final HttpClient httpClient;
	
	public SearchApi(Context context, Bundle searchBundle, HttpClient httpClient) {
		this.httpClient = httpClient;
		this.baseUri = context.getString(R.string.api_base_uri);
		this.partnerId = context.getString(R.string.partner_id);
		this.countryCode = context.getString(R.string.country);
		// The category may be absent from the bundle, leaving this null; subclasses decide how to
		// handle that.
		this.category = (Category) searchBundle.getSerializable(TpIntent.EXTRA_FILTER_CATEGORY);
		this.queryTerm = searchBundle.getString("query");
		this.context = context;
	}
	
	public abstract SearchApiResponse<E> search(int pageNumber) throws Exception;
}
