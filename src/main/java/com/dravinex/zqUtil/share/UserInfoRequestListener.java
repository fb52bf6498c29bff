/*
 * Final step of the login chain started by UidRequestListener. It copies id, name and an avatar
 * url from the response into the helper's weiboPrefs, saves them with the token values into the
 * com_weibo_sina preferences, and posts code 2. Any error callback or JSON failure posts 3
 * instead.
 */
package com.dravinex.zqUtil.share;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.growUp.WeiboSession;

final class UserInfoRequestListener implements com.weibo.sdk.android.net.g {
    final UidRequestListener owner;
    
    UserInfoRequestListener(UidRequestListener listener) {
        owner = listener;
    }
    
    @Override
    public final void a(com.weibo.sdk.android.l e) {
        LogUtils.verbose("RequestListener", "onError", e);
        owner.owner.sinaPostMessage(3);
    }

    @Override
    public final void a(String response) {
        LogUtils.verbose("RequestListener", "onComplete:" + response);
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            // Replaces the uid string that UidRequestListener stored with the response's id field.
            owner.owner.weiboPrefs.name = obj.getString("id");;
            owner.owner.weiboPrefs.nick = obj.getString("name");
            owner.owner.weiboPrefs.head = obj.getString("avatar_large");
            // Falls back to profile_image_url only when avatar_large came back empty.
            if((owner.owner.weiboPrefs.head==null)||(owner.owner.weiboPrefs.head.equals(""))){
            	LogUtils.info("onComplete", "get avatar_large fail");
            	owner.owner.weiboPrefs.head = obj.getString("profile_image_url");
            }
            // A missing key throws before this point, leaving weiboPrefs partly updated and
            // nothing saved.
            WeiboSession session = this.owner.owner.weiboPrefs;
            SharedPreferences sp = this.owner.owner.activity.getSharedPreferences("com_weibo_sina", Context.MODE_APPEND);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("name", session.name);

            editor.putString("nick", session.nick);
            editor.putString("head", session.head);
            editor.putString("accessToken", session.token.b());
            editor.putString("expires_in", String.valueOf(session.token.d()));
            editor.commit();

            owner.owner.sinaPostMessage(2);
        } catch (JSONException e) {
            e.printStackTrace();
            owner.owner.sinaPostMessage(3);
        }
    }
}
