/*
 * Searches offers by fpn. The trimmed query term is URL-encoded into the searchfpnforpartner path
 * together with the country, partner id and page number. The URL is fetched through the shared
 * HttpClient's cached JSON request, and the result is parsed by FpnSearchApiResponse.
 */
package es.caltetor.android.api;

import android.content.Context;
import android.os.Bundle;

import java.net.URLEncoder;

public class FpnSearchApi extends SearchApi<Offer> {

    public FpnSearchApi(Context context, Bundle searchParams, HttpClient httpClient) {
        super(context, searchParams, httpClient);
    }

    public SearchApiResponse<Offer> search(int pageNumber) throws Exception {
        String url = String.format("%s/offers/searchfpnforpartner/%s/%s/%s/%s?wt=json",
                baseUri, countryCode, partnerId, URLEncoder.encode(queryTerm.trim(), "UTF-8"), pageNumber);
        
        // The untrimmed query term is passed on and stamped onto each returned offer as its fpn.
        return new FpnSearchApiResponse(context,
                httpClient.getJSONObjectCached(url), queryTerm);
    }
}
