/*
 * Saves the widget option flag on each toggle and then refreshes the 4x2 widgets so they redraw
 * with it; the save comes first so the refresh reads the new value.
 */
package com.dravinex.zqWeatherHD.settings;

import android.widget.CompoundButton;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.widget.RemoteWidget;

final class WidgetOptionListener implements CompoundButton.OnCheckedChangeListener {

    final WidgetSettingsFragment fragment;

    WidgetOptionListener(WidgetSettingsFragment widgetSettingsFragment) {
        this.fragment = widgetSettingsFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfig.setWidgetFlower(isChecked);
        RemoteWidget.refresh4x2Widgets();
    }
}
