/*
 * Builds the reminder settings page: it inflates the layout, reads two flags from the settings
 * singleton into two check boxes, then gives each box a listener that writes later changes back.
 * The listeners reach the settings through the package-visible prefs field, so prefs is assigned
 * before either listener is attached.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;

public final class ChargeWarnFragment extends Fragment {
    /**
     * Package-visible so both box listeners can write through it; null until onCreateView runs.
     */
    AppConfig prefs;
    private CheckBox enableBox = null;
    private CheckBox pushBox = null;
    private ScrollView scrollView = null;

    @Override // android.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // android.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.settings_charge_warn, null);
        this.prefs = AppConfig.getInstance();
        this.scrollView = (ScrollView) view.findViewById(R.id.remind_content);
        // setOverScrollMode exists only from API level 9.
        if (Build.VERSION.SDK_INT >= 9) {
            this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        this.enableBox = (CheckBox) view.findViewById(R.id.remind_weather_slip);
        // Checked before the listener is attached, so loading the stored value does not write it
        // back or touch the alarms.
        this.enableBox.setChecked(this.prefs.isRemindWeather());
        this.enableBox.setOnCheckedChangeListener(new ChargeWarnEnableListener(this));
        this.pushBox = (CheckBox) view.findViewById(R.id.remind_change_slip);
        this.pushBox.setChecked(this.prefs.isWarnWeather());
        this.pushBox.setOnCheckedChangeListener(new ChargeWarnPushListener(this));
        return view;
    }
}
