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
      // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK, so this replays a back-key press
      // on the activity.
      KeyEvent event = new KeyEvent(0, 4);
      this.activity.onKeyDown(4, event);
   }
}
