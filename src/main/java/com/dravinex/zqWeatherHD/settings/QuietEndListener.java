/*
 * Writes the end of the quiet period as minutes past midnight and shows it in the fragment's end
 * label; 22:30 is stored as 22*60+30 = 1350.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.TimePicker;

import com.dravinex.zqWeatherHD.AppConfig;

final class QuietEndListener implements TimePicker.OnTimeChangedListener {

    final QuietHoursFragment fragment;

    QuietEndListener(QuietHoursFragment quietHoursFragment) {
        this.fragment = quietHoursFragment;
    }

    @Override // android.widget.TimePicker.OnTimeChangedListener
    public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.fragment.prefs.setUpdateTimeEnd((hourOfDay * 60) + minute);
        this.fragment.endText.setText(AppConfig.formatMinutes((hourOfDay * 60) + minute));
    }
}
