/*
 * Settings page with a switch that shows or hides the constellation row and a row that opens a
 * picker over prefs_constellation_entries. onCreateView looks up AppConfig, GrowthSystem and the
 * views, then sets the row's visibility from the stored switch. It wires the checkbox to
 * ConstellationCheckedListener and row clicks to onClick. onClick opens a ListPickerDialog preset
 * to savedIndex, and ConstellationDismissListener writes the choice back through the
 * package-visible fields.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ListPickerDialog;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Constellation settings page; savedIndex mirrors getPrefConstellationUnlogin: it is reread in
 * onCreateView and onResume and follows each pick (signed in, once the pick is uploaded).
 */
public final class ConstellationFragment extends Fragment implements View.OnClickListener {
	AppConfig prefs;
	private CheckBox checkBox = null;
	private TextView valueText = null;
	private RelativeLayout constellationRow;
	GrowthSystem growUpManager;
	UserInfo userInfo;
	/**
	 * selectedIndex is set only for signed-in picks and read by ConstellationUploadRunnable.
	 */
	int savedIndex = 0, selectedIndex;
	/**
	 * Kept so ConstellationCheckedListener can pass the root to updateVisibility.
	 */
	View view;

	/**
	 * Indexes the array directly, so an index outside it throws ArrayIndexOutOfBoundsException.
	 * valueText exists only after onCreateView.
	 */
	void showSelection(int index) {
		String[] values = getResources().getStringArray(
				R.array.prefs_constellation_entries);
		valueText.setText(values[index]);
	}

	/**
	 * GONE, not INVISIBLE, so the hidden row and divider take no space; the label is refreshed
	 * only when shown.
	 */
	void updateVisibility(View rootView) {
		if (prefs.isPrefConstellationSwitch()) {
			rootView.findViewById(R.id.rl_constellation).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.ll_constellation_divider).setVisibility(
					View.VISIBLE);
			showSelection(savedIndex);
		} else {
			rootView.findViewById(R.id.rl_constellation)
					.setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_constellation_divider)
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_constellation:
			// ListPickerDialog takes a List, so the resource array is copied into one.
			List<String> entries = new ArrayList<String>();
			String[] entryValues = getResources().getStringArray(
					R.array.prefs_constellation_entries);

			for (int i = 0; i < entryValues.length; i++) {
				entries.add(entryValues[i]);
			}

			ListPickerDialog lpd = new ListPickerDialog(getActivity(), entries);
			String title = getResources().getString(
					R.string.settings_constellation_select_title);
			lpd.setHeaderText(title);
			lpd.setSelectedIndex(savedIndex);
			lpd.setOnDismissListener(new ConstellationDismissListener(this, lpd));
			lpd.show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_settingsconstellation, null);
		prefs = AppConfig.getInstance();

		checkBox = (CheckBox) view.findViewById(R.id.constellation_checkbox);
		valueText = (TextView) view.findViewById(R.id.constellation_detail);
		constellationRow = (RelativeLayout) view
				.findViewById(R.id.rl_constellation);
		growUpManager = GrowthSystem.getInstance();
		userInfo = growUpManager.getUserInfo();

		// Read before updateVisibility so the row shows the stored pick.
		savedIndex = prefs.getPrefConstellationUnlogin();

		updateVisibility(view);
		// The state is set before the listener is attached, so setup does not store the switch or
		// log an event.
		checkBox.setChecked(prefs.isPrefConstellationSwitch());
		checkBox.setOnCheckedChangeListener(new ConstellationCheckedListener(this));
		constellationRow.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads on resume so a pick stored elsewhere is shown; the label is set even while the
		// row is hidden.
		savedIndex = prefs.getPrefConstellationUnlogin();
		showSelection(savedIndex);
	}
}
