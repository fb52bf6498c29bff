/*
 * Fragment whose view is only the inflated about layout, with no state or listeners.
 */
package com.dravinex.zqWeatherHD.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravinex.zqWeatherHD.R;

/**
 * About page opened from the version page: the app name, what it does and the open-source notice.
 */
public final class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout root's layout_ params are not resolved against a parent;
		// the framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_about, null);
	}
}
