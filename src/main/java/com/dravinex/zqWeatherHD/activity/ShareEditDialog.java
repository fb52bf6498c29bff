/*
 * Confirmation dialog for a composed share post. The share button builds the final text, saves it
 * as the mood, posts to each enabled target and closes the edit screen. Every click ends with the
 * dialog dismissed, including the save button and an over-limit post.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.view.View;

import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqUtil.share.SinaWbShareHelper;
import com.dravinex.zqUtil.share.WeiboShareUtil;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.BaseDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class ShareEditDialog extends BaseDialog {

   final ShareEditActivity activity;

   public ShareEditDialog(ShareEditActivity activity, Context context) {
      super(context, R.style.zq_theme_weather_dialog);
      this.activity = activity;
      this.setContentLayout(R.layout.dialog_share_confirm);
   }

   @Override
   public final void bindData() {
   }

   @Override
   public final void initViews() {
      this.findViewById(R.id.share_dialog_share_btn).setOnClickListener(this);
      this.findViewById(R.id.share_dialog_save_btn).setOnClickListener(this);
   }

   @Override
   public final void onClick(View view) {
      String text;
      String tmp;
      switch(view.getId()) {
      case R.id.share_dialog_share_btn:
         text = this.activity.editText.getText().toString();
         // The tag suffix is always appended. Weather info is added too while on, but only when
         // at least one share target is on.
         tmp = this.activity.withWeather?(!this.activity.firstShareOn && !this.activity.secondShareOn?text + this.activity.tagSuffix:text + this.activity.tagSuffix + this.activity.weatherInfo):text + this.activity.tagSuffix;
         // the full post must stay within 140 characters
         if(140L - ShareEditActivity.countCharacters(tmp) < 0L) {
            ToastUtil.makeText(this.activity, R.string.share_message_limit).show();
            break;
         }

         // An empty text is saved as a null mood rather than as an empty string.
         if (text != null && text.length() > 0) {
            WeatherRecordStore.saveMood(this.activity, this.activity.editText.getText().toString());
         } else {
            WeatherRecordStore.saveMood(this.activity, null);
         }

         // Each enabled target gets the same composed text and image path.
         if (this.activity.firstShareOn) {
            SinaWbShareHelper.shareTextToWeibo(this.activity, tmp, this.activity.imagePath);
         }

         if (this.activity.secondShareOn) {
            WeiboShareUtil.shareImage(this.activity, tmp, this.activity.imagePath);
         }

         this.activity.finish();
         // The toast uses the application context because the activity has just been finished.
         ToastUtil.makeText(this.activity.getApplicationContext(), R.string.toast_share_success).show();
         break;
      }

      // The save button has no case above, so it only reaches these two calls.
      this.dismiss();
      super.onClick(view);
   }
}
