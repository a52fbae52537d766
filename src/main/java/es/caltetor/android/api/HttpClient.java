package es.caltetor.android.api;

import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Plain HTTP client of the CalteTor API. Any status other than 200 throws an IOException.
 */
public class HttpClient {
	/**
	 * JSON responses kept per URL and shared by every client, so a URL that changes (such as the
	 * favourites' csn) is fetched again.
	 */
	private static final LruCache<String, JSONObject> CACHE = new LruCache<String, JSONObject>(50);

	public HttpClient() {
	}

	public JSONObject getJSONObjectCached(String url) throws Exception {
		JSONObject cached = CACHE.get(url);
		if (cached == null) {
			cached = new JSONObject(get(url));
			CACHE.put(url, cached);
		}
		return cached;
	}

	public String get(String url) throws IOException {
		return request("GET", url);
	}

	public String post(String url) throws IOException {
		return request("POST", url);
	}

	private String request(String method, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;)
				body.write(buffer, 0, read);
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
