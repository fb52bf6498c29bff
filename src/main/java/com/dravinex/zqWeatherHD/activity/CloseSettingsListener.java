/*
 * Click handler for the festival settings screen's close control. It sends a synthetic back-key
 * down event through the activity's onKeyDown, so closing follows the same path as the hardware
 * back key.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.KeyEvent;
import android.view.View;

final class CloseSettingsListener implements View.OnClickListener {
   final SettingsFestivalActivity activity;

   CloseSettingsListener(SettingsFestivalActivity settingsFestivalActivity) {
      this.activity = settingsFestivalActivity;
   }

   @Override
   public final void onClick(View view) {
      // Replays a back-key press on the activity.
      KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
      this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, event);
   }
}
