/*
 * Marks the clicked row as checked in the picker's adapter, redrawing only when the choice
 * changed, then closes the picker either way.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.view.View;
import android.widget.AdapterView;

final class PickerItemClickListener implements AdapterView.OnItemClickListener	{

	final ListPickerDialog dialog;
	
	PickerItemClickListener(ListPickerDialog listPickerDialog)	{
		dialog = listPickerDialog;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id)	{
		if (position != dialog.adapter.getCheckedPosition())	{
			dialog.adapter.setCheckedPosition(position);
			dialog.adapter.notifyDataSetChanged();
		}
		dialog.dismiss();
	}
}
