/* Stand-in for the WeChat SDK: a web page message body. */
package com.tencent.mm.sdk.openapi;

public final class WXWebpageObject {
	public String webpageUrl;
}
