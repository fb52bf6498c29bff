/*
 * Receives the outcomes of an authorization for SinaWbShareHelper. Only the Bundle overload
 * changes state: it builds an a_2 from access_token and expires_in, stores it as the helper's
 * weiboPrefs.token and then calls checkAccessToken. The overload taking k logs and shows an
 * authentication-failed toast, and the other two only log.
 */
package com.dravinex.zqUtil.share;

import android.os.Bundle;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class SinaAuthListener implements com.weibo.sdk.android.g {
    final SinaWbShareHelper owner;
    
    SinaAuthListener(SinaWbShareHelper helper) {
        owner = helper;
    }
   
    @Override
    public final void a() {
        LogUtils.error("SinaWbUtil", "onCancel");
    }

    @Override
    public final void a(Bundle values) {
        LogUtils.info("SinaWbUtil", "onComplete");
        // Both values are read as strings; either is null if the bundle lacks its key, and they
        // are passed on as they are.
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        LogUtils.verbose("SinaWbUtil", "***AuthDialogListener:--->bind weibo success!expires_in:"
                + expires_in);
        owner.weiboPrefs.token = new com.weibo.sdk.android.a_2(token, expires_in);
        owner.checkAccessToken();
    }

    @Override
    public final void a(com.weibo.sdk.android.k e) {
        LogUtils.error("SinaWbUtil", "onError", e);
        ToastUtil.makeText(owner.activity, R.string.authentication_failed).show();;
    }

    @Override
    public final void a(com.weibo.sdk.android.l e) {
        LogUtils.error("SinaWbUtil", "onWeiboException", e);
    }
}
