/*
 * Base for screens that share content: onCreate builds three share helpers that subclasses and
 * share dialogs use, and onActivityResult routes results back to them by request code. Code 1000
 * is handled here, 32973 goes to weiboHelper's weiboAuth, and any other code of 5657 or more goes
 * to tencentHelper's tencent object.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.QQShareUtil;
import com.dravinex.zqUtil.share.SinaWbShareHelper;
import com.dravinex.zqUtil.share.WeiboShareUtil;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ShareDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

public class ShareBaseActivity extends BaseActivity {
    public WeiboShareUtil qqHelper;
    public QQShareUtil tencentHelper;
    public SinaWbShareHelper weiboHelper;

    /**
     * Shows a dialog for the given text, built with this activity's share helpers.
     */
    public final Dialog showMessageDialog(String text) {
        ShareDialog dialog = new ShareDialog(this, qqHelper, tencentHelper, weiboHelper,text);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.verbose("onActivityResult", "requestCode:"+requestCode);
    	// For 1000, only resultCode 2 with a true auth extra sends the tweet, and any other code-2
    	// result toasts a failure. AuthHelper is unregistered in every case, and its errors are
    	// only logged.
    	if(requestCode==1000){
			if (resultCode == 2) {
				if (data != null && data.getBooleanExtra("auth", false)) {
					LogUtils.verbose(this.getClass().getName(), "onActivityResult QQ Authorize Success");
					qqHelper.sendTweet();
				} else {
					LogUtils.verbose(this.getClass().getName(), "onActivityResult QQ Authorize FAILED");
					ToastUtil.makeText(this,R.string.Auth_Failed).show();
				}
			}
			try {
                AuthHelper.unregister(this);
            } catch (Exception e) {
                LogUtils.error(this.getClass().getName(), "AuthHelper.unregister", e);
            }
    	}
    	else {
    		// 32973 is tested first because it is itself at least 5657; reordering would send it
    		// to tencentHelper.
    		if (requestCode == 32973) {
                if (weiboHelper.weiboAuth!=null) {
                    weiboHelper.weiboAuth.a(requestCode, resultCode, data);
                }
            }
    		else if (requestCode>=5657) {
                // A missing tencentHelper or tencent object drops the result.
                if (tencentHelper!=null&&tencentHelper.tencent!=null) {
                    tencentHelper.tencent.a(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboHelper = new SinaWbShareHelper(this);
        qqHelper=new WeiboShareUtil(this);
        tencentHelper=new QQShareUtil(this);
    }
}
