/*
 * Maps the two callbacks of an add-friend request to message codes on the owning
 * SinaWbShareHelper: 1003 for a response string, 1002 for an error whose message mentions an
 * existing follow, and 1001 for any other error.
 */
package com.dravinex.zqUtil.share;

import com.dravinex.zqUtil.logging.LogUtils;

final class AddFriendListener implements com.weibo.sdk.android.net.g {
    final SinaWbShareHelper owner;
    
    AddFriendListener(SinaWbShareHelper helper) {
        owner = helper;
    }
        
    @Override
    public final void a(com.weibo.sdk.android.l e) {
        LogUtils.verbose("SinaWbUtil", "addFriends onError" + e.getMessage());
        // A null message falls through to 1001.
        if(e.getMessage()!=null && e.getMessage().contains("already followed")) {
            owner.sinaPostMessage(1002);
        } else {
            owner.sinaPostMessage(1001);
        }
    }

    @Override
    public final void a(String response) {
        LogUtils.verbose("SinaWbUtil", "addFriends onComplete:" + response);
        owner.sinaPostMessage(1003);
    }
}
