/* Stand-in for the WeChat SDK: WeChat's response; a is the error code, 0 means success. */
package com.tencent.mm.sdk.openapi;

public final class b {
	public int a;
}
