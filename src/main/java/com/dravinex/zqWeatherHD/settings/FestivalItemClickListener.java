/*
 * Opens SettingsFestivalActivity for the tapped festival. It passes the FestivalModel as "model"
 * and the list position as "id", then sets a slide transition. It uses the same list as the
 * adapter, so positions match the rows shown.
 */
package com.dravinex.zqWeatherHD.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.SettingsFestivalActivity;

import java.util.ArrayList;

final class FestivalItemClickListener implements
    AdapterView.OnItemClickListener {
  final FestivalListFragment owner;
  final ArrayList festivals;

  FestivalItemClickListener(FestivalListFragment owner,
      ArrayList festivals) {
    this.owner = owner;
    this.festivals = festivals;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view,
      int position, long id) {
    FestivalModel model = (FestivalModel) this.festivals.get(position);

    Intent intent = new Intent(this.owner.getActivity(), SettingsFestivalActivity.class);
    intent.putExtra("model", model);
    // The position, not the id argument; FestivalAdapter makes them equal.
    intent.putExtra("id", position);
    this.owner.startActivity(intent);
    // Called right after startActivity so the slide applies to that start.
    this.owner.getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
  }
}
