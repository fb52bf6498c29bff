/*
 * Handles a date chosen in the birthday picker. It derives a constellation index from month and
 * day, stores the formatted birthday on the activity, shows it, and refreshes the save button
 * state. Month is read as 1 to 12, and each month has its own cusp day. The sign is the month
 * itself before the cusp and the next month from the cusp on, wrapping 12 to 1, and it is passed
 * zero-based.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.UserInfo;
import com.dravinex.zqWeatherHD.aqi.DateSetListener;

final class BirthdayPickerListener implements DateSetListener {
   final UserProfileActivity activity;

   BirthdayPickerListener(UserProfileActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDateSet(int year, int month, int day) {
      UserProfileActivity profileActivity = this.activity;
      UserInfo profile = this.activity.profile;
      // days before the threshold still belong to the month's first sign
      boolean beforeCusp;
      // Cusp days are 21 for months 1, 3 and 4; 22 for month 2; 23 for months 5 to 8, 11 and 12;
      // and 24 for months 9 and 10.
      switch(month) {
      case 1:
      case 3:
      case 4:
         if(day < 21) {
            beforeCusp = true;
         } else {
            beforeCusp = false;
         }
         break;
      case 2:
         if(day < 22) {
            beforeCusp = true;
         } else {
            beforeCusp = false;
         }
         break;
      case 5:
      case 6:
      case 12:
         if(day < 23) {
            beforeCusp = true;
         } else {
            beforeCusp = false;
         }
         break;
      case 7:
      case 8:
      case 11:
         if(day < 23) {
            beforeCusp = true;
         } else {
            beforeCusp = false;
         }
         break;
      case 9:
      case 10:
         if(day < 24) {
            beforeCusp = true;
         } else {
            beforeCusp = false;
         }
         break;
      default:
         beforeCusp = false;
      }

      // Example: month 3, day 25 is past the cusp, so sign becomes 4 and setConstellation gets 3.
      // Month 12, day 25 gives 13, which wraps to 1, so it gets 0.
      int sign = month;
      if(!beforeCusp) {
         sign = month + 1;
         if(sign == 13) {
            sign = 1;
         }
      }

      profileActivity.setConstellation(sign - 1);
      this.activity.birthday = this.activity.getString(R.string.date_title_with_user, Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
      this.activity.setBirthdayText(this.activity.birthday);
      this.activity.updateSaveButton();
      // Save button is shown only when the profile differs, otherwise removed.
      if(this.activity.hasChanges()) {
         this.activity.setSaveVisibility(View.VISIBLE);
      } else {
         this.activity.setSaveVisibility(View.GONE);
      }

   }
}
