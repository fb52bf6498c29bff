/*
 * Binds cursor rows into the city_search_item layout, then colours each city name by whether the
 * row's id text is in a checked-id array. It also switches each row between an edit look, with
 * left alignment and the extra text and province shown, and a compact centred look. The cursor
 * starts null, so rows appear only once one is supplied through the base adapter. setEditMode and
 * setCheckedIds only change what the next getView draws.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

public final class EditableCursorAdapter extends SimpleCursorAdapter {
	private boolean editMode = false;
	private int[] checkedIds = null;
	ColorStateList normalColor;
	ColorStateList selectedColor;

	public EditableCursorAdapter(Context context, String[] from, int[] to) {
		super(context, R.layout.city_search_item, null, from, to);
		normalColor = context.getResources().getColorStateList(
				R.drawable.city_text_normal);
		selectedColor = context.getResources().getColorStateList(
				R.drawable.city_text_selected);
	}

	public final void setEditMode(boolean edit) {
		editMode = edit;
	}

	public final void setCheckedIds(int[] checkedIds) {
		this.checkedIds = checkedIds;
	}

	/**
	 * Linear scan of the array. Null or empty means nothing is checked, and duplicate ids change
	 * nothing.
	 */
	public final boolean isChecked(int id) {
		if (null == checkedIds || checkedIds.length <= 0) {
			return false;
		}
		for (int i : checkedIds) {
			if (i == id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the row layout's root to be a RelativeLayout.
		RelativeLayout v = (RelativeLayout) super.getView(position,
				convertView, parent);

		LinearLayout container = (LinearLayout) v.findViewById(R.id.city_layout);
		TextView cityName = (TextView) v.findViewById(R.id.city_item_city);
		TextView cityIndex = (TextView) v.findViewById(R.id.city_id);

		// The id view's text must parse as an integer. For text "12" and checked ids {5, 12}, the
		// name gets selectedColor.
		cityName.setTextColor((checkedIds != null && isChecked(Integer
				.valueOf(cityIndex.getText().toString()))) ? selectedColor : normalColor);

		if (editMode) {
			container.setGravity(Gravity.LEFT);
			v.findViewById(R.id.city_item_text).setVisibility(View.VISIBLE);
			v.findViewById(R.id.city_item_province).setVisibility(View.VISIBLE);
		} else {
			container.setGravity(Gravity.CENTER_HORIZONTAL);
			v.findViewById(R.id.city_item_text).setVisibility(View.GONE);
			v.findViewById(R.id.city_item_province).setVisibility(View.GONE);
		}
		return v;
	}
}
