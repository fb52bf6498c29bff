/*
 * Supplies the letter choices grid: one freshly built TextView per cell for up to 24 of the
 * activity's letters, each tagged with its letter index so answer slots can find it with
 * findViewWithTag, and hidden when a hint already used that letter.
 */
package com.dravinex.zqWeatherHD.activity;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

public final class GuessGridAdapter extends BaseAdapter {

	final GuessActivity activity;

	public GuessGridAdapter(GuessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// E.g. 30 letters show 24 cells, 10 letters show 10, none shows 0.
		return Math.min(24, this.activity.letters.size());
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.letters.get(position % this.activity.letters.size());
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new label.
		TextView label = new TextView(this.activity);
		label.setTag(position % this.activity.letters.size());
		label.setGravity(Gravity.CENTER);
		label.setText(this.activity.letters.get(position % this.activity.letters.size()));
		label.setBackgroundResource(R.drawable.guess_button_l);
		label.setTextColor(this.activity.getResources().getColor(R.color.color_guess_option_letter));
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		label.setPadding(0, 4, 0, 4);
		label.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		// hide letters already placed by hints
		for (int i = 0; i < this.activity.hintNum; i++) {
			if (this.activity.answerIndexes.get(i) == position % this.activity.letters.size()) {
				label.setVisibility(View.INVISIBLE);
				break;
			}
		}
		return label;
	}

}
