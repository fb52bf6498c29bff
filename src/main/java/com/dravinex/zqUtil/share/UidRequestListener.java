/*
 * First step of the Sina login chain. The response-string callback parses uid, stores it as a
 * string in the helper's weiboPrefs.name, and passes the uid and a new UserInfoRequestListener to
 * a(...) on a d built from the saved token. Errors and unparseable responses post code 3 and end
 * the chain.
 */
package com.dravinex.zqUtil.share;

import org.json.JSONException;
import org.json.JSONObject;

import com.dravinex.zqUtil.logging.LogUtils;

final class UidRequestListener implements com.weibo.sdk.android.net.g {
    final SinaWbShareHelper owner;
    
    UidRequestListener(SinaWbShareHelper helper) {
        owner = helper;
    }
    
    @Override
    public final void a(com.weibo.sdk.android.l e) {
        LogUtils.verbose("SinaWbUtil", "onError", e);
        owner.sinaPostMessage(3);
    }

    @Override
    public final void a(String response) {
        LogUtils.verbose("SinaWbUtil", "onComplete:" + response);
        long uid = 0;
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            uid = obj.getLong("uid");
            owner.weiboPrefs.name = uid + "";
        } catch (JSONException e) {
            e.printStackTrace();
            owner.sinaPostMessage(3);
            return;
        }

        LogUtils.verbose("SinaWbUtil", "sina user login");
        new com.weibo.sdk.android.a.d(this.owner.weiboPrefs.token).a(uid, new UserInfoRequestListener(this));
    }
}
