/* Stand-in for the Sina Weibo SDK: an API error; the message carries the Weibo error code. */
package com.weibo.sdk.android;

public class l extends Exception {
	public l(String message) {
		super(message);
	}
}
