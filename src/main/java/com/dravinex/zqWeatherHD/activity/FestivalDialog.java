/*
 * Dialog that shares one festival to several social targets and shows a bonus score while no share
 * has been recorded for today. initViews sets up the bonus badge, wires each target button to
 * onClick, builds the webpage share helper and counts the opening toward achievements. onClick
 * checks the network, then either shares at once or starts authorization with this dialog as the
 * callback. onResult finishes a share after authorization, chosen by the code it receives.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqUtil.share.QQShareUtil;
import com.dravinex.zqUtil.share.ResultCallback;
import com.dravinex.zqUtil.share.SinaWbShareHelper;
import com.dravinex.zqUtil.share.WeiboShareUtil;
import com.dravinex.zqUtil.share.WeixinShare;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.aqi.BaseDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

public final class FestivalDialog extends BaseDialog implements ResultCallback {
   private Festivalhandler.FestivalModel festival;
   private QQShareUtil qzoneShare;
   private SinaWbShareHelper weiboShare;
   private WeiboShareUtil qqShare;
   private WeixinShare shareHelper;

   /**
    * The arguments are stored as follows: weiboShareUtil into qqShare, qqShareUtil into
    * qzoneShare, and sinaWbShareHelper into weiboShare. onClick and onResult depend on these
    * pairings.
    */
   public FestivalDialog(Activity activity, WeiboShareUtil weiboShareUtil, QQShareUtil qqShareUtil, SinaWbShareHelper sinaWbShareHelper, Festivalhandler.FestivalModel festivalModel) {
      super(activity, R.style.zq_theme_weather_dialog);
      this.setContentLayout(R.layout.dialog_share_festival);
      this.weiboShare = sinaWbShareHelper;
      this.qqShare = weiboShareUtil;
      this.qzoneShare = qqShareUtil;
      this.festival = festivalModel;
   }

   @Override
   public final void bindData() {
   }

   @Override
   public final void initViews() {
      // The badge is hidden when the stored dialog share time falls on today. Otherwise it shows 4
      // points at growth level 6 or higher and 3 below; for example, level 5 shows 3.
      if(DateUtils.isToday(AppConfig.getInstance().getDialogShareTime())) {
         this.findViewById(R.id.share_dialog_festival_img).setVisibility(View.GONE);
      } else {
         this.findViewById(R.id.share_dialog_festival_img).setVisibility(View.VISIBLE);
         if(GrowthSystem.getInstance().getLevel() >= 6) {
            ((TextView)this.findViewById(R.id.share_dialog_festival_score)).setText("4");
         } else {
            ((TextView)this.findViewById(R.id.share_dialog_festival_score)).setText("3");
         }
      }

      this.findViewById(R.id.share_dialog_festival_weibo).setOnClickListener(this);
      this.findViewById(R.id.share_dialog_festival_qq).setOnClickListener(this);
      this.findViewById(R.id.share_dialog_festival_qzone).setOnClickListener(this);
      this.findViewById(R.id.share_dialog_festival_wx_moment).setOnClickListener(this);
      this.findViewById(R.id.share_dialog_festival_wx_friends).setOnClickListener(this);
      // shareHelper exists only after initViews has run, and both webpage targets in onClick use
      // it.
      this.shareHelper = new WeixinShare(this.getContext());
      // Every dialog opening adds one to the share count, and achievement 2 is checked right
      // after.
      AchievementManager achievementManager = AchievementManager.getInstance(this.context);
      achievementManager.incrementShareNum();
      achievementManager.checkAchievement(2);
   }

   @Override
   public final void onClick(View view) {
      switch(view.getId()) {
      case R.id.share_dialog_festival_qzone:
         // With no network a toast appears and the method returns early. The dialog stays open and
         // super.onClick is not reached; the same holds for every target below.
         if(!App.isNetworkAvailable()) {
            ToastUtil.makeText(this.getContext(), R.string.toast_notify_nonetwork).show();
            return;
         } else {
            // An immediate share needs both a valid session and a non-null access token. Otherwise
            // authorize is started, and onResult's code 2 branch shares through the same
            // qzoneShare.
            if(this.qzoneShare.tencent.isSessionValid() && this.qzoneShare.tencent.getAccessToken() != null) {
               this.qzoneShare.shareFestival(this.festival);
            } else {
               qzoneShare.authorize(this);
            }
            // The dialog closes right after the share or the authorization is started, not after
            // it completes.
            this.dismiss();
         }
         break;
      default:
         break;
      case R.id.share_dialog_festival_weibo:
         if(!App.isNetworkAvailable()) {
            ToastUtil.makeText(this.getContext(), R.string.toast_notify_nonetwork).show();
            return;
         } else {
            if(weiboShare.isAccessTokenValid()) {
               SinaWbShareHelper.shareToWeibo(App.getInstance(), this.festival);
            } else {
               weiboShare.authorize(this);
            }
            this.dismiss();
         }
         break;
      case R.id.share_dialog_festival_qq:
         if(!App.isNetworkAvailable()) {
            ToastUtil.makeText(this.getContext(), R.string.toast_notify_nonetwork).show();
            return;
         } else {
            if(this.qqShare.isAuthorized()) {
               WeiboShareUtil.shareFestival(App.getInstance(), this.festival);
            } else {
               qqShare.authorize(this);
            }
            this.dismiss();
         }
         break;
      case R.id.share_dialog_festival_wx_moment:
         if(!App.isNetworkAvailable()) {
            ToastUtil.makeText(this.getContext(), R.string.toast_notify_nonetwork).show();
            return;
         } else {
            // The first argument is true for this button and false for the friends button. The
            // cover image is loaded at click time.
            this.shareHelper.shareWebpage(true, this.festival, Festivalhandler.loadFestivalImage(this.festival.getCoverImg()));
            this.dismiss();
         }
         break;
      case R.id.share_dialog_festival_wx_friends:
         if(!App.isNetworkAvailable()) {
            ToastUtil.makeText(this.getContext(), R.string.toast_notify_nonetwork).show();
            return;
         } else {
            this.shareHelper.shareWebpage(false, this.festival, Festivalhandler.loadFestivalImage(this.festival.getCoverImg()));
            this.dismiss();
         }
      }

      // This line is reached after any share attempt and for any other view id, but not after a
      // no-network return.
      super.onClick(view);
   }

   @Override
   public final void onResult(int result) {
      // Codes 0, 1 and 2 call the same share paths that the qqShare, weiboShare and qzoneShare
      // buttons use once authorized. Any other code does nothing.
      switch(result) {
      case 0:
         WeiboShareUtil.shareFestival(App.getInstance(), this.festival);
         break;
      case 1:
         SinaWbShareHelper.shareToWeibo(App.getInstance(), this.festival);
         break;
      case 2:
         this.qzoneShare.shareFestival(this.festival);
      }

   }
}
