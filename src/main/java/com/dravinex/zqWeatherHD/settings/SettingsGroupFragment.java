/*
 * Settings page built as an ExpandableListView. Group titles come from settings_group_titles, and
 * each group has one child taken from settings_title_entries at the same index. OptionListAdapter
 * draws the rows. GroupClickListener records the last tapped group in selectedGroup.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dravinex.zqWeatherHD.R;

public final class SettingsGroupFragment extends Fragment implements View.OnClickListener {
	private ExpandableListView listView = null;
	private String[] groupTitles = null;
	private String[] itemNames = null;
	private String[][] childItems = null;
	/**
	 * -1 until a group is tapped.
	 */
	int selectedGroup = -1;

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settingsgroup, null);
		
		groupTitles = getResources().getStringArray(
				R.array.settings_group_titles);
		itemNames = getResources().getStringArray(
				R.array.settings_title_entries);
		// Uses entries 0 to 5, so settings_title_entries needs at least six items or this throws
		// ArrayIndexOutOfBoundsException.
		childItems = new String[][] { new String[] { itemNames[0] },
				new String[] { itemNames[1] }, new String[] { itemNames[2] },
				new String[] { itemNames[3] }, new String[] { itemNames[4] },
				new String[] { itemNames[5] } };
		listView = (ExpandableListView) view
				.findViewById(R.id.settings_list);
		// Null removes the default expand arrow.
		listView.setGroupIndicator(null);

		OptionListAdapter adapter = new OptionListAdapter(
				this, getActivity(), groupTitles,
				childItems);
		listView.setAdapter(adapter);

		// setOverScrollMode exists from API 9.
		if (Build.VERSION.SDK_INT >= 9) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		listView.setOnGroupClickListener(new GroupClickListener(this));

		return view;
	}
}
