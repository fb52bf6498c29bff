/*
 * Options page with a checkbox bound to isGuessOpenActivity, handled by OptionCheckedListener, and
 * a festival row that opens FestivalListFragment through FestivalPlayClickListener. The
 * new-festival dot is hidden on each resume.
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

public final class SettingsOptionsFragment extends Fragment implements View.OnClickListener {
	AppConfig prefs;
	private View view;
	private CheckBox checkBox = null;
	private CheckBox secondCheckBox = null;
	private ScrollView scrollView = null;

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
		view = inflater.inflate(R.layout.fragment_settingsoptions, null);
		
		prefs = AppConfig.getInstance();
		
		scrollView = (ScrollView)view.findViewById(R.id.scrollView_settings_options);
		if (Build.VERSION.SDK_INT >= 9) {
			scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		checkBox = (CheckBox) view.findViewById(R.id.poem_checkbox);
		// Set before the listener is attached, so setup does not write the setting, run the check
		// or report stats.
		checkBox.setChecked(prefs.isGuessOpenActivity());
		checkBox.setOnCheckedChangeListener(new OptionCheckedListener(this));
		
		view.findViewById(R.id.ll_festival_play).setOnClickListener(new FestivalPlayClickListener(this));
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The dot below is hidden on every resume whatever this returns.
		prefs.isPrefActivitiesFestivalNew();
		view.findViewById(R.id.iv_festivalpalyundot).setVisibility(View.GONE);
	}
}
