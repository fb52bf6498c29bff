/*
 * On a click it calls markActivitiesFestivalNew, then replaces the settings container with a new
 * FestivalListFragment. Adding the step to the back stack lets Back return to the options page.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.FragmentTransaction;
import android.view.View;

import com.dravinex.zqWeatherHD.R;

final class FestivalPlayClickListener implements View.OnClickListener {
  final SettingsOptionsFragment owner;

  FestivalPlayClickListener(SettingsOptionsFragment owner) {
    this.owner = owner;
  }

  public final void onClick(View view) {
    this.owner.prefs.markActivitiesFestivalNew();
    FragmentTransaction transaction = this.owner.getFragmentManager()
        .beginTransaction();

    FestivalListFragment festivalListFragment = new FestivalListFragment();

    transaction.replace(R.id.settings_contain_fragment, festivalListFragment);
    transaction.addToBackStack("settingsfestivalplayfragment");
    transaction.commit();
    this.owner.getActivity().overridePendingTransition(R.anim.slide_left_in,
        R.anim.slide_right_out);
  }
}
