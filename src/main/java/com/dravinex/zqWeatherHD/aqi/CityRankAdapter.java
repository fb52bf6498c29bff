/*
 * Binds the dialog's list of WeatherRecord rows to ranking list items. Each item shows the city
 * label, its AQI, its rank, a level word chosen from the AQI band and an arrow for the sign of the
 * trend. Views are recycled through a ViewHolder kept in each item's tag. The row at the dialog's
 * rankIndex, read afresh on every getView, is drawn in the highlight colour and all others in the
 * normal one.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

import java.util.ArrayList;

public final class CityRankAdapter extends BaseAdapter	{

	private Context			context;
	private LayoutInflater	inflater;
	/**
	 * The same list object the dialog passed in; each element is cast to WeatherRecord when bound.
	 */
	private ArrayList		cities;
	final AqiDialog 		dialog;
	
	public CityRankAdapter(AqiDialog aqiDialog, Context context, ArrayList cities)	{
		dialog = aqiDialog;
		
		inflater = LayoutInflater.from(context);
		this.cities = cities;
		this.context = context;
	}
	
	@Override
	public final int getCount()	{
		return cities.size();
	}
	
	@Override
	public final Object getItem(int position)	{
		return cities.get(position);
	}
	
	@Override
	public final long getItemId(int index)	{
		// Row ids are just positions.
		return index;
	}
	
	@Override
	public final View getView(int position, View contentView, ViewGroup rootView)	{
		ViewHolder viewHolder;
		// A null contentView means there is no row to recycle, so a new item is inflated and its
		// holder built; otherwise the holder stored in the tag is reused.
		if (contentView == null)	{
			// Inflate control
			contentView = inflater.inflate(R.layout.city_rank_item_layout, rootView, false);
			// Init view holder
			viewHolder = new ViewHolder(dialog);
			int cityViewId = R.id.aqi_dialog_rank_item_country;
			TextView cityView = (TextView) contentView.findViewById(cityViewId);
			viewHolder.cityView = cityView;
			
			int aqiViewId = R.id.aqi_dialog_rank_item_rank;
			TextView aqiView = (TextView) contentView.findViewById(aqiViewId);
			viewHolder.aqiView = aqiView;
			
			int levelViewId = R.id.aqi_dialog_level_text_view;
			TextView levelView = (TextView) contentView.findViewById(levelViewId);
			viewHolder.levelView = levelView;
			
			int rankViewId = R.id.aqi_dialog_rank_item_selected_rank;
			TextView rankView = (TextView) contentView.findViewById(rankViewId);
			viewHolder.rankView = rankView;
			
			int iconId = R.id.aqi_dialog_rank_item_icon;
			ImageView icon = (ImageView) contentView.findViewById(iconId);
			viewHolder.trendIcon = icon;
			
			(contentView).setTag(viewHolder);
		}
		else	{
			// Reuse the recycled view's holder
			viewHolder = (ViewHolder) (contentView).getTag();
		}
		
		// Both branches set all four colours, since a recycled item may still carry the other
		// colour.
		if (position == dialog.rankIndex)	{
			// Current city, highlight it
			Resources res = context.getResources();
			int colorId = R.color.weather_aqi_rank_text_color_1;
			int color = res.getColor(colorId);
			viewHolder.cityView.setTextColor(color);
			viewHolder.aqiView.setTextColor(color);
			viewHolder.levelView.setTextColor(color);
			viewHolder.rankView.setTextColor(color);
		}
		else	{
			// Other cities, normal color
			Resources res = context.getResources();
			int colorId = R.color.weather_aqi_rank_text_color;
			int color = res.getColor(colorId);
			viewHolder.cityView.setTextColor(color);
			viewHolder.aqiView.setTextColor(color);
			viewHolder.levelView.setTextColor(color);
			viewHolder.rankView.setTextColor(color);
		}
		
		WeatherRecord record = (WeatherRecord) cities.get(position);
		viewHolder.cityView.setText(record.label);
		viewHolder.aqiView.setText("" + record.aqi);
		viewHolder.rankView.setText("" + record.rank);
		
		// Level bands by AQI: above 300 picks entry 5, 201 to 300 entry 4, 151 to 200 entry 3, 101
		// to 150 entry 2, 51 to 100 entry 1 and 0 to 50 entry 0, so 120 shows entry 2. The array
		// needs at least six entries. A negative AQI sets no text, leaving any recycled text in
		// place.
		int levelArrayId = R.array.weather_aqi_status_array;
		String[] aqiLevelArray = context.getResources().getStringArray(levelArrayId);
		if (record.aqi > 300)	{
			viewHolder.levelView.setText(aqiLevelArray[5]);
		}
		else if (record.aqi > 200)	{
			viewHolder.levelView.setText(aqiLevelArray[4]);
		}
		else if (record.aqi > 150)	{
			viewHolder.levelView.setText(aqiLevelArray[3]);
		}
		else if (record.aqi > 100)	{
			viewHolder.levelView.setText(aqiLevelArray[2]);
		}
		else if (record.aqi > 50)	{
			viewHolder.levelView.setText(aqiLevelArray[1]);
		}
		else if (record.aqi >= 0)	{
			viewHolder.levelView.setText(aqiLevelArray[0]);
		}
		
		// Every trend value matches one branch: positive shows the up arrow, negative the down
		// arrow and zero the equal arrow.
		if(record.trend > 0)
			viewHolder.trendIcon.setImageResource(R.drawable.ic_aqi_arrow_up);
		else if(record.trend < 0)
			viewHolder.trendIcon.setImageResource(R.drawable.ic_aqi_arrow_down);
		else if(record.trend == 0)
			viewHolder.trendIcon.setImageResource(R.drawable.ic_aqi_arrow_equal);
		
		return contentView;
	}

}
