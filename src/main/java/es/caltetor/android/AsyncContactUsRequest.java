/*
 * Builds the contact-form request from the three fields given at construction plus the partner id,
 * and sends it as the background step of ConnectionAwareAsyncTask. Every parameter travels in the
 * URL query, URL-encoded as UTF-8, and the response body is ignored. Success reaches subclasses
 * only through onResponseReceived.
 */
package es.caltetor.android;

import android.content.Context;

import es.caltetor.android.api.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the contact form to the CalteTor API. A failure shows the connection error.
 */
public abstract class AsyncContactUsRequest extends ConnectionAwareAsyncTask<Void> {
	private final String email, subject, description;

	public AsyncContactUsRequest(Context context, String email, String subject, String description) {
		super(context, true);
		this.email = email;
		this.subject = subject;
		this.description = description;
	}

	@Override
	protected Void doInBackground() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("subject", subject));
		params.add(new BasicNameValuePair("description", description));
		params.add(new BasicNameValuePair("partnerid", context.getString(R.string.partner_id)));
		// For example, a base of B and a country of C give
		// "B/C/contactus?email=…&subject=…&description=…&partnerid=…", with form encoding turning
		// spaces into '+'.
		String url = String.format("%s/%s/contactus?%s", context.getString(R.string.api_base_uri),
				context.getString(R.string.country), URLEncodedUtils.format(params, "UTF-8"));
		// HttpClient.request throws an IOException for any status other than 200, so a rejected
		// send never reaches onResponse.
		new HttpClient().post(url);
		return null;
	}

	@Override
	protected void onResponse(Void response) {
		onResponseReceived();
	}

	protected abstract void onResponseReceived();
}
