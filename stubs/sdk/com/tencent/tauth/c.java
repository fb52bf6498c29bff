/* Stand-in for the QQ Connect SDK: the UI listener that receives sign-in and share results. */
package com.tencent.tauth;

import org.json.JSONObject;

public interface c {
	void onCancel();

	void onComplete(JSONObject response);

	void onError(f error);
}
