/* Stand-in for the Sina Weibo SDK: the access token under its obfuscated name. */
package com.weibo.sdk.android;

public class a_2 extends Oauth2AccessToken {
	public a_2(String token, String expiresIn) {
		super(token, expiresIn);
	}
}
