/*
 * Holds an access token and its expiry value, both kept as the strings given to the constructor.
 */
package es.caltetor.android;

public class OAuthToken {
	private final String accessToken;
	private final String expiresIn;
	
	public OAuthToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}
	
	public String getAccessTokenKey() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}
}
