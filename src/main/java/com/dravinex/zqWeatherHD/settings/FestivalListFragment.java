/*
 * Builds the festival list page. It calls saveTimeFlag, queries the festivals, and gives that one
 * list to both FestivalAdapter and FestivalItemClickListener so a tapped position finds the same
 * model. When the list has no items, the ListView shows the R.id.empty view.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;

import java.util.ArrayList;

public final class FestivalListFragment extends Fragment {
  private ListView list;

  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(
        R.layout.fragment_festival_list, null);
    Festivalhandler.saveTimeFlag();
    ArrayList festivals = Festivalhandler.queryFestivals(getActivity());

    FestivalAdapter adapter = new FestivalAdapter(getActivity(), festivals);

    this.list = ((ListView) rootView.findViewById(R.id.festival_listview));
    this.list.setAdapter(adapter);
    this.list.setEmptyView(rootView.findViewById(R.id.empty));
    this.list.setOnItemClickListener(new FestivalItemClickListener(this, festivals));
    return rootView;
  }
}
