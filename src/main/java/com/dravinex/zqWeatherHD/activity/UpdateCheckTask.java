/*
 * Checks for an app update. doInBackground parses update metadata from the first URL passed to
 * execute, and onPostExecute records the reported version and offers an update dialog when one is
 * needed. When showResult is set, it also closes the loading dialog and reports an up-to-date
 * result or a failure. Otherwise only a found update is shown.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.service.UpdateMeta;

final class UpdateCheckTask extends AsyncTask {

    /**
     * progressDialog is touched only when showResult is true, so a silent check may pass null.
     */
    UpdateCheckTask(boolean showResult, LoadingDialog progressDialog, Activity activity) {
        super();
        this.showResult = showResult;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The cast needs the task to be started with String arguments, e.g. execute(url), so that
        // the varargs array is a String[].
        String urls[] = (String[]) params;
        return UpdateMeta.parse(urls[0], this);
    }

    @Override
    protected final void onPostExecute(Object result) {
        UpdateMeta updatemeta = (UpdateMeta) result;
        if (showResult) {
            progressDialog.dismiss();
        }
        if (updatemeta != null) {
            LogUtils.verbose("Settings", (new StringBuilder("versiong****")).append(
                    Integer.valueOf(updatemeta.versionCode)).toString());
            // The version and download URL are saved whenever parsing returns metadata, whether or
            // not an update is needed.
            AppConfig.getInstance().saveVersionInfo(
                    Integer.parseInt(updatemeta.versionCode), updatemeta.url);
            if (updatemeta.needUpdate(activity)) {
                // A check that completes after the activity began finishing only logs and shows no
                // dialog.
                if (activity.isFinishing()) {
                    LogUtils.error("Settings", "activity is finish");
                } else {
                    String title = activity.getString(R.string.update_found_title, new Object[] {
                            updatemeta.versionName
                    });
                    // Escaped \n sequences in the feature text become real line breaks.
                    String message = activity.getString(R.string.update_found_message, new Object[] {
                            updatemeta.features.replace("\\n", "\n")
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.update_now,
                            new UpdateConfirmListener(this, updatemeta));
                    builder.setNegativeButton(R.string.update_later, new UpdateCancelListener(this));
                    builder.create().show();
                }
            } else if (showResult) {
                ToastUtil.makeText(activity, R.string.update_is_latest).show();
            }
        } else if (showResult) {
            // A null result leads to the failure dialog, whose button opens the system settings.
            App
                    .showDialog(
                            activity,
                            activity.getString(R.string.update_check_failed_title),
                            activity.getString(R.string.update_check_failed_message),
                            new OpenSettingsListener(this)).show();
        }
    }

    final  boolean showResult;
    final  LoadingDialog progressDialog;
    final  Activity activity;
}
