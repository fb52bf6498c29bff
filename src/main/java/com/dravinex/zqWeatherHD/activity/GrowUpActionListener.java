/*
 * Responds to the growth panel's animation states using AppConfig's stored feeling. onReady
 * applies the feeling and plays the panel only when the feeling is positive. onStateChanged resets
 * the panel when passed true. onTouchUp and onFinish act only for a positive feeling: the first
 * saves a share image, writes a WeatherRecordStore record, opens share editing and may start a
 * thread; the second writes a record and shows a toast.
 */
package com.dravinex.zqWeatherHD.activity;

import android.widget.ImageView;

import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ShareDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

final class GrowUpActionListener
     implements com.dravinex.zqWeatherHD.animation.AnimStateListener {

    public final void onReady() {
        int feeling = AppConfig.getInstance().getFeeling();
        activity.applyFeeling(feeling);
        // A zero or negative feeling deactivates the panel's player instead of playing it.
        if (feeling > 0)
            activity.growthPanel.play();
        else
            activity.growthPanel.player.setActive(false);
    }

    public final void onStateChanged(boolean checkOrient) {
        if (checkOrient)
            activity.growthPanel.reset();
    }

    public final void onTouchUp() {
        if (AppConfig.getInstance().getFeeling() > 0) {
            // The image is saved only while external storage is mounted; a failed capture shows a
            // toast, but the record, the share editor and the rest still run.
            if (ShareUtil.isExternalStorageMounted())
                try {
                    ShareUtil.saveShareImageWithQr(activity, activity.shareView, 0);
                }
                catch (Exception exception) {
                    ToastUtil.makeText(activity, R.string.capture_failed).show();
                    exception.printStackTrace();
                }
            WeatherRecordStore.record(activity);
            ShareDialog.startShareEdit(activity, 3);
            com.umeng.a.a.a(activity, "zq00025");
            UserInfo userinfo = GrowthSystem.getInstance().getUserInfo();
            // The ActivityStaticRunner thread starts only for a logged-in user with a network
            // connection and a birthday that is set and not the exact string "1988-01-01".
            if (userinfo.login && App.isNetworkAvailable() && userinfo.birthday != null && !userinfo.birthday.equals("1988-01-01"))
                (new Thread(new ActivityStaticRunner(this))).start();
        }
    }

    final MainActivity activity;

    GrowUpActionListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    public final void onFinish() {

        if (AppConfig.getInstance().getFeeling() > 0) {
            // With no stored record it flags the mood button as new, swaps its image and shows one
            // toast; otherwise it shows another. The record is written in both cases.
            if (!WeatherRecordStore.hasRecord(activity)) {
                activity.appConfig.setMoodUpdateTips(1);
                ((ImageView) activity.mainView.findViewById(R.id.behind_user_mood)).setImageResource(R.drawable.btn_mood_new);
                ToastUtil.makeText(activity, R.string.mood_recorded).show();
            } else {
                ToastUtil.makeText(activity, R.string.mood_recorded_already).show();
            }
            WeatherRecordStore.record(activity);
        }
    }
}
