/*
 * Sets the helper's waiting flag when the dialog it listens to is cancelled; QQWbUserInfoCallback
 * checks that flag and ignores any response that arrives after it is set.
 */
package com.dravinex.zqUtil.share;

import android.content.DialogInterface;

final class QQWbCancelListener implements DialogInterface.OnCancelListener
{
	final WeiboShareUtil shareHelper;
	
	QQWbCancelListener(WeiboShareUtil shareHelper)
	{
		super();
		this.shareHelper = shareHelper;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		shareHelper.waiting = true;
	}
}
