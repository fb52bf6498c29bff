/*
 * Click handler for one festival entry in the settings list. It keeps that entry's model and, on
 * click, asks the activity to show the share dialog for it.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.Festival.Festivalhandler;

final class FestivalItemClickListener implements View.OnClickListener {
   final Festivalhandler.FestivalModel festival;
   final int position;
   final SettingsFestivalActivity activity;

   FestivalItemClickListener(SettingsFestivalActivity settingsFestivalActivity, Festivalhandler.FestivalModel festivalModel, int i) {
      this.activity = settingsFestivalActivity;
      this.festival = festivalModel;
      this.position = i;
   }

   @Override
   public final void onClick(View view) {
      this.activity.showFestivalDialog(this.festival);
   }
}
