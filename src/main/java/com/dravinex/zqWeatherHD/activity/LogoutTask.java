/*
 * Logs the user out. The background step submits user data through GrowUpApi. On status 1, the UI
 * step wipes local account, achievement, growth and session state and closes the profile screen.
 * Both steps lock on the EmptyHolder class, one shared monitor for submission and reset. Any other
 * status leaves all local data in place and only shows a failure toast.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dravinex.zqWeatherHD.EmptyHolder;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;
import com.dravinex.zqWeatherHD.growUp.UserRecord;
import com.dravinex.zqWeatherHD.growUp.WeiboSession;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

import java.io.File;

final class LogoutTask extends AsyncTask {
   final UserProfileActivity activity;
   final LoadingDialog dialog;

   LogoutTask(UserProfileActivity activity, LoadingDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   private static Integer submitUserData() {
      synchronized(EmptyHolder.class) {
         return GrowUpApi.submitUserData();
      }
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return submitUserData();
   }

   @Override
   protected final void onCancelled() {
      super.onCancelled();
   }

   @Override
   protected final void onPostExecute(Object result) {
      Integer status = (Integer)result;
      synchronized(EmptyHolder.class) {
         this.dialog.dismiss();
         if(status.intValue() == 1) {
            UserInfo userInfo = GrowthSystem.getInstance().getUserInfo();
            // The head image lives in the app's private files directory. It is deleted before
            // headFileName is cleared, because the name is needed to find the file.
            if(userInfo.headFileName != null) {
               File headFile = this.activity.getFileStreamPath(userInfo.headFileName);
               if(headFile.exists()) {
                  headFile.delete();
               }
            }

            // Fields go back to logged-out defaults: platform -1, sex 1, a fixed default birthday
            // and login false. save then persists them.
            userInfo.platform = -1;
            userInfo.account = null;
            userInfo.password = null;
            userInfo.nickname = null;
            userInfo.headFileName = null;
            userInfo.birthday = "1988-01-01";
            userInfo.sex = 1;
            userInfo.login = false;
            userInfo.save();
            AchievementManager.getInstance(this.activity);
            AchievementManager.reset();
            GrowthSystem.getInstance();
            // Saved growth files are cleared first, then loadData and saveData run. The stored
            // growth data is therefore rewritten from whatever loads after the wipe.
            GrowthSystem.clearSavedFiles();
            GrowthSystem.getInstance().loadData();
            GrowthSystem.getInstance().saveData();
            new WeiboSession().clear(this.activity);
            // The profile view is refreshed before the activity finishes with the card-off
            // animation.
            this.activity.refreshState();
            UserRecord userRecord = new UserRecord();
            // The preferences are cleared with a synchronous commit.
            SharedPreferences.Editor editor = this.activity.getSharedPreferences("com_weibo_qq", Context.MODE_APPEND).edit();
            editor.clear();
            editor.commit();
            userRecord.name = null;
            userRecord.nick = null;
            userRecord.head = null;
            com.tencent.weibo.sdk.android.a.b.j.b(this.activity);
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.zq_cardoff, R.anim.zq_cardon);
         } else {
            ToastUtil.makeText(this.activity, R.string.logout_failed).show();
         }
      }

      super.onPostExecute(status);
   }
}
