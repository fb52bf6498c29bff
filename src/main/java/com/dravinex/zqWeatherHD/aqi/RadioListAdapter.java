/*
 * List adapter for rows with a label and a radio button, where at most one row, checkedPosition,
 * is checked. getView inflates list_row_radio only for a new row and caches its views in a
 * RowHolder tag. The radio drawable and hidden state are set only at inflation, while the check
 * and the label are rebound on every call. A label uses the item itself when it is a CharSequence,
 * else its toString.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

import java.util.ArrayList;
import java.util.List;

public final class RadioListAdapter extends BaseAdapter {
	private int checkBackground = 0;
	private int checkedPosition = 0;
	private boolean showRadio = true;
	private LayoutInflater inflater;

	public int getCheckedPosition() {
		return checkedPosition;
	}

	public void setCheckedPosition(int checkedPosition) {
		// Positions at or past the end are ignored; a negative one is stored and leaves no row
		// checked.
		if (checkedPosition < items_.size()) {
			this.checkedPosition = checkedPosition;
			notifyDataSetChanged();
		}
	}
	
	private List items_ = new ArrayList();

	public RadioListAdapter(Context context,List items_,
			boolean showRadio) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checkBackground = R.drawable.list_cb;
		if (items_ != null) {
			// A null list keeps the empty default list.
			this.items_ = items_;
		}
		this.showRadio = showRadio;
	}

	@Override
	public int getCount() {
		return items_.size();
	}

	@Override
	public Object getItem(int position) {
		return items_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder = null;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.list_row_radio, parent,
					false);

			holder = new RowHolder();
			holder.icon = ((ImageView) convertView.findViewById(R.id.icon));

			holder.label = ((TextView) convertView.findViewById(R.id.label));

			holder.radio = ((RadioButton) convertView.findViewById(R.id.radio));

			convertView.setTag(holder);

			if (this.checkBackground != 0)
				holder.radio.setButtonDrawable(this.checkBackground);
			if (!this.showRadio) {
				holder.radio.setVisibility(View.INVISIBLE);
			}
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		// Rebound on each call because a recycled row keeps its previous check.
		holder.radio.setChecked(this.checkedPosition == position);

		Object item = getItem(position);
		if (item instanceof CharSequence)
			holder.label.setText((CharSequence) item);
		else {
			holder.label.setText(item.toString());
		}

		return convertView;
	}
}
