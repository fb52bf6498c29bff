/*
 * General settings page showing the app version and update state, with rows for checking updates
 * and for the about page. onCreateView reads the installed version from PackageManager and
 * compares its code with the one stored in AppConfig. If the stored code is larger, the update
 * text changes and the check-update row becomes clickable. The stored code is then passed to
 * setIsUpdated. onClick starts the update check or swaps in AboutFragment.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.SettingsActivity;

public final class SettingsFragment extends Fragment implements View.OnClickListener {
	private AppConfig prefs;
	private View view;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_checkUpdate:
			SettingsActivity.checkUpdate(getActivity(), true);
			break;
		case R.id.ll_about:
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			AboutFragment about = new AboutFragment();
			transaction.replace(R.id.settings_contain_fragment, about,
					"settingsaboutfragment");
			// Back stack entry so Back returns to this page.
			transaction.addToBackStack("settingsaboutfragment");
			transaction.commit();
			break;
		default:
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
		view = inflater.inflate(R.layout.fragment_settings, null);

		prefs = AppConfig.getInstance();

		// setOverScrollMode exists from API 9; NEVER removes the overscroll effect.
		if (Build.VERSION.SDK_INT >= 9) {
			ScrollView scrollView = (ScrollView) view
					.findViewById(R.id.scrollView_settings);
			scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		view.findViewById(R.id.tv_checkUpdate).setOnClickListener(this);
		view.findViewById(R.id.ll_about).setOnClickListener(this);

		PackageManager pm = getActivity().getPackageManager();
		// Stays 0 if the package lookup fails, so any stored code above 0 then counts as newer.
		int versionCode = 0;
		String versionName;
		try {
			PackageInfo pi = pm.getPackageInfo(getActivity()
					.getPackageName(), 0);
			// Drops everything from the last dot: "a.b.c" shows as "a.b". A name with no dot makes
			// substring throw StringIndexOutOfBoundsException, which this catch does not handle.
			versionName = pi.versionName.substring(0,
					pi.versionName.lastIndexOf("."));
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.error("about",
					"Can not find this application, really strange.", e);
			versionName = getString(R.string.app_not_found);
		}
		((TextView) view.findViewById(R.id.txt_currentVersion))
				.setText(versionName);
		((TextView) view.findViewById(R.id.txt_update))
				.setText(R.string.is_latest_version);
		LogUtils.verbose("about",
				"version1 = " + prefs.getVersionCode() + "version2 = "
						+ versionCode);
		// A larger stored code means a newer version is known.
		if (prefs.getVersionCode() > versionCode) {
			((TextView) view.findViewById(R.id.txt_update))
			.setText(R.string.is_latest_version_1);
			view.findViewById(R.id.tv_checkUpdate).setClickable(true);
		} else {
			((TextView) view.findViewById(R.id.txt_update))
			.setText(R.string.is_latest_version);
			// Must come after setOnClickListener, which makes the view clickable again.
			view.findViewById(R.id.tv_checkUpdate).setClickable(false);
		}
		// Runs each time the view is created, whichever branch was taken.
		prefs.setIsUpdated(prefs.getVersionCode());
		return view;
	}
}
