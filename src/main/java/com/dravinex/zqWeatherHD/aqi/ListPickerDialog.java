/*
 * A single-choice picker built on ListDialog. Items go into a RadioListAdapter, and a click marks
 * the row and closes the dialog through PickerItemClickListener. The list container is sized to
 * show at most five rows. The byte constructor builds the adapter with needCheck false.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravinex.zqWeatherHD.R;

import java.util.List;

public final class ListPickerDialog extends ListDialog	{

	RadioListAdapter adapter;
	
	public ListPickerDialog(Context context, List items)	{
		super(context, items);
		adjustListHeight(true);
	}
	
	public ListPickerDialog(Context context, List items, byte withoutCheck)	{
		super(context, items);
		adjustListHeight(false);
	}
	
	/**
	 * Measures the first rows at unspecified size with measure(0, 0) and sets the container height
	 * to their sum plus the dividers between them plus 10 px. With 8 items, 48 px rows and 1 px
	 * dividers: 5 * 48 + 4 * 1 + 10 = 254.
	 */
	private void adjustListHeight(boolean needCheck)	{
		adapter = new RadioListAdapter(context, items, needCheck);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PickerItemClickListener(this));
		
		ListView listView2 = listView;
		ListAdapter listAdapter = listView2.getAdapter();
		if (listAdapter == null)
			return;
		int listHeight = 0;
		int count = listAdapter.getCount();
		int showRows = 5;
		if (count > showRows)	{
			count = showRows;
		}
		for (int i = 0; i < count; ++i)	{
			View listItem = listAdapter.getView(i, null, listView2);
			listItem.measure(0, 0);
			int height = listItem.getMeasuredHeight();
			listHeight += height;
		}
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.list_dialog_list_container);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		int dividerHeight = listView2.getDividerHeight();
		int divideHeightSum = dividerHeight * (count - 1);
		int layoutPaddingPix = 10;
		int pixSum = listHeight + layoutPaddingPix + divideHeightSum;
		params.height = pixSum;
		layout.setLayoutParams(params);
	}
	
	public final int getSelectedIndex()	{
		return adapter.getCheckedPosition();
	}
	
	/**
	 * notifyDataSetChanged makes the list redraw its radio buttons for the new position.
	 */
	public final void setSelectedIndex(int index)	{
		adapter.setCheckedPosition(index);
		adapter.notifyDataSetChanged();
	}
}
