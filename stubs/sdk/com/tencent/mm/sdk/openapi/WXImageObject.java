/* Stand-in for the WeChat SDK: an image message body. */
package com.tencent.mm.sdk.openapi;

public final class WXImageObject {
	public void setImagePath(String path) {
	}
}
