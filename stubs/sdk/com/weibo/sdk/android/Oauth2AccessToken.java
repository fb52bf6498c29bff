/* Stand-in for the Sina Weibo SDK: an access token with its expiry. */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresAt;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	/** Session valid. */
	public boolean a() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}

	/** Token. */
	public String b() {
		return token;
	}

	/** Expiry time, ms. */
	public long d() {
		return expiresAt;
	}
}
