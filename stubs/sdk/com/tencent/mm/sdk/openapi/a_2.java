/* Stand-in for the WeChat SDK: a request to WeChat. */
package com.tencent.mm.sdk.openapi;

public abstract class a_2 {
	/** Transaction. */
	public String a;
}
