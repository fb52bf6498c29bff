/*
 * Runs the last binding step off the main thread. It keeps a local copy of the QQ or Weibo avatar,
 * fetches the user and flower data, and records the outcome in the shared growth-system user info.
 * The whole background step holds a lock on EmptyHolder.class, so it never overlaps other code
 * that locks on that class. onPostExecute dismisses the loading dialog and maps the result code to
 * a toast, finishing the activity only on success.
 */
package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.EmptyHolder;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.StatsReporter;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

import java.io.File;

final class BindHeadTask extends android.os.AsyncTask {
    final BindingActivity activity;
    final int type;
    final UserInfo userProfile;
    final LoadingDialog loadingDialog;

    BindHeadTask(BindingActivity activity, int type, UserInfo info, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.type = type;
        userProfile = info;
        this.loadingDialog = loadingDialog;
    }

    private Integer fetchHead() {
        Integer code;
        synchronized (EmptyHolder.class) {
            File headFile;
            // Type 1 selects the QQ file and helper; every other value is treated as Weibo.
            if (type == 1) {
                headFile = new File(App.getContext().getFilesDir(), "qq_head.jpg");
                userProfile.headFileName = "qq_head.jpg";
            } else {
                headFile = new File(App.getContext().getFilesDir(), "sina_head.jpg");
                userProfile.headFileName = "sina_head.jpg";
            }
            // The avatar is downloaded only when no cached file exists and the helper has a
            // non-empty head URL, but the file name is recorded either way.
            if (!headFile.exists()) {
                if (type == 1) {
                    if (activity.qqHelper.userInfo.head != null && !activity.qqHelper.userInfo.head.equals("")) {
                        // "/120" selects the 120px avatar
                        GrowUpApi.downloadFile(App.getContext(), activity.qqHelper.userInfo.head + "/120", "qq_head.jpg");
                    }
                } else {
                    if (activity.weiboHelper.weiboPrefs.head != null && !activity.weiboHelper.weiboPrefs.head.equals("")) {
                        GrowUpApi.downloadFile(App.getContext(), activity.weiboHelper.weiboPrefs.head, "sina_head.jpg");
                    }
                }
            }
            int result = GrowUpApi.fetchUserInfo();
            // Codes 0 and 1 go on to fetchFlowerData, and a flower result of 0 triggers
            // submitUserData and becomes 1. For example, user info 0 followed by flower data 0
            // ends as 1.
            if (result == 0 || result == 1) {
                result = GrowUpApi.fetchFlowerData();
                if (result == 0) {
                    GrowUpApi.submitUserData();
                    result = 1;
                }
            }
            // Any other final code clears platform, account and password and marks the user logged
            // out. Codes 0 and 1 mark login and save both data sets.
            if (result != 1 && result != 0) {
                UserInfo info = GrowthSystem.getInstance().getUserInfo();
                info.platform = -1;
                info.account = null;
                info.password = null;
                info.login = false;
            } else {
                GrowthSystem.getInstance().getUserInfo().login = true;
                GrowthSystem.getInstance().saveData();
                GrowthSystem.getInstance().getUserInfo().save();
            }
            code = Integer.valueOf(result);
        }
        return code;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchHead();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        loadingDialog.dismiss();
        // -2 is shown as an already-bound account; every other code is shown as a plain failure.
        if(code == 1 || code == 0){
            ToastUtil.makeText(activity, R.string.binding_succ).show();
            StatsReporter.reportSource(activity, type);
            activity.finish();
        }else if(code == -2){
            ToastUtil.makeText(activity, R.string.binding_exist).show();
        }else{
            ToastUtil.makeText(activity, R.string.binding_fail).show();
        }
    }
}
