package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;

import java.net.URLEncoder;

/**
 * Password recovery request. The first execute() argument is the user name, appended encoded
 * after "name=".
 */
final class FindbackTask extends android.os.AsyncTask {
    final FindbackActivity activity;
    final LoadingDialog dialog;

    FindbackTask(FindbackActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // execute() must be passed a String[], which then is params itself, so this cast holds.
        String[] names = (String[])params;
        return  GrowUpApi.fetchResultCode(GrowUpApi.findPwdUrl + "name=" + URLEncoder.encode(names[0]));

    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        super.onPostExecute(code);
        dialog.dismiss();
        // Codes 1, 2 and 3 each have their own message. Any other code shows find_fail.
        if(code == 1){
            activity.showMessage(R.string.find_success);
        }else if(code == 2){
            activity.showMessage(R.string.find_no_user);
        }else if(code == 3){
            activity.showMessage(R.string.find_over);
        }else{
            activity.showMessage(R.string.find_fail);
        }
    }
}
