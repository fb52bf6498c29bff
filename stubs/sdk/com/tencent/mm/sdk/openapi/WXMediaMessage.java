/* Stand-in for the WeChat SDK: a message to send. */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public final class WXMediaMessage {
	public String title;
	public String description;
	public Object mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
	}
}
