/*
 * A dialog with the MyDialog style whose view setup and data binding hooks do nothing.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;

import com.dravinex.zqWeatherHD.R;

public final class BlankDialog extends BaseDialog {

	public BlankDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	@Override
	public final void initViews() {
	}

	@Override
	public final void bindData() {
		
	}
	
}
