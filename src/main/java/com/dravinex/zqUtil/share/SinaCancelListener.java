/*
 * Cancelling the waiting dialog only sets the helper's cancelled flag; this listener stops nothing
 * else itself.
 */
package com.dravinex.zqUtil.share;

import android.content.DialogInterface;

import com.dravinex.zqUtil.logging.LogUtils;

final class SinaCancelListener implements android.content.DialogInterface.OnCancelListener {
    final SinaWbShareHelper owner;
    
    SinaCancelListener(SinaWbShareHelper helper) {
        owner = helper;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        LogUtils.error("SinaWbUtil", "getUserInfo waitingDialog onCancel");
        owner.cancelled = true;
    }
}
