/*
 * Writes the start of the quiet period as minutes past midnight, so 7:05 becomes 7*60+5 = 425, and
 * shows the formatted value in the start label.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.TimePicker;

import com.dravinex.zqWeatherHD.AppConfig;

final class QuietStartListener implements TimePicker.OnTimeChangedListener {

    final QuietHoursFragment fragment;

    QuietStartListener(QuietHoursFragment quietHoursFragment) {
        this.fragment = quietHoursFragment;
    }

    @Override // android.widget.TimePicker.OnTimeChangedListener
    public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.fragment.prefs.setUpdateTimeStart((hourOfDay * 60) + minute);
        this.fragment.startText.setText(AppConfig.formatMinutes((hourOfDay * 60) + minute));
    }
}
