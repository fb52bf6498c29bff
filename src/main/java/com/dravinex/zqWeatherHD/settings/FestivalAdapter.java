/*
 * Adapter that fills festival rows from a raw list expected to hold FestivalModel items. Each row
 * shows the title and the month and day parts of the end time, formatted by until_text. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.dravinex.zqWeatherHD.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.R;

import java.util.List;

public final class FestivalAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private LayoutInflater inflater;

	public FestivalAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids match list indices.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled row; attachToRoot is false because the ListView
		// adds the row itself.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_festival, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(((FestivalModel) items
				.get(position)).getTitle());

		// Expects a value in three dash-separated parts such as year-month-day and shows parts 1
		// and 2 joined by a slash. Fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] endTime = ((FestivalModel) items
				.get(position)).getEndTime().split("-");
		holder.dateText.setText(context.getString(R.string.until_text,
				endTime[1] + "/" + endTime[2]));
		return convertView;
	}
}
