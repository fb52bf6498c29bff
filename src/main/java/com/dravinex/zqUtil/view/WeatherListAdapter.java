/*
 * Turns a list of WeatherData into city rows, reusing each row's child views through a ViewHolder
 * stored in the row tag. The auto-located entry shows its resolved city with a locate icon.
 * Without one, it shows a locating or failed message depending on whether WeatherUpdater is busy.
 * Rows with a reading also show the current temperature and today's weather icon. Elements must be
 * WeatherData, and setItems swaps the list and asks attached views to refresh.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;

import java.util.List;

public final class WeatherListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items;

    public WeatherListAdapter(Context context, List items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public final void setItems(List items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    public final int getCount() {
        // items must not be null.
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // Positions serve as ids, so an id names a different city after the list changes.
        return position;
    }

    private Context context;

    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder h;

        // Child views are looked up once per inflated row, and recycled rows reuse the holder from
        // their tag.
        if (null == v) {
            v = inflater.inflate(R.layout.city_list_item, parent, false);
            h = new ViewHolder();
            h.cityText = (TextView) v.findViewById(R.id.item_city);
            h.locateIcon = (ImageView) v.findViewById(R.id.item_locat_icon);
            h.tempText = (FontText) v.findViewById(R.id.item_T);
            h.weatherIcon = (ImageView) v.findViewById(R.id.item_weather);
            v.setTag(h);
        } else {
            h = (ViewHolder) v.getTag();
        }

        WeatherData data = (WeatherData) items.get(position);

        if (data.isAutoLocate()) {
            if (null != data.relCity) {
                h.locateIcon.setVisibility(View.VISIBLE);
                h.cityText.setText(data.relCity);
            } else {
                // Without a resolved city the locate icon hides, and the name shows whether
                // locating is still running.
                h.locateIcon.setVisibility(View.INVISIBLE);
                if (WeatherUpdater.getInstance().isUpdating()) {
                    h.cityText.setText(R.string.city_locating);
                } else {
                    h.cityText.setText(R.string.city_locate_failed);
                }
            }
        } else {
            h.cityText.setText(((WeatherData) items.get(position)).relCity);
            h.locateIcon.setVisibility(View.INVISIBLE);
        }
        // A current temperature of 9999 is treated like missing data and hides both the
        // temperature and the icon.
        if (!data.hasData || data.getCurTemp() == 9999) {
            h.tempText.setVisibility(View.INVISIBLE);
            h.weatherIcon.setVisibility(View.INVISIBLE);
        } else {
            h.tempText.setVisibility(View.VISIBLE);
            h.weatherIcon.setVisibility(View.VISIBLE);
            // For the auto-located city, a sensor reading replaces the forecast temperature when
            // WeatherData reports one.
            if (WeatherData.hasSensor && data.isAutoLocate()) {
                h.tempText
                        .setText(WeatherData.sensorTemp + context.getString(R.string.degree_sign));
            } else {
                h.tempText.setText(data.getCurTemp() + context.getString(R.string.degree_sign));
            }
            int index = ((WeatherData) items.get(position)).getTodayIndex();
            int type = data.getWeather(index).getType();
            // Types beyond the table fall back to the first icon, so type 20 shows
            // weatherIcons[0].
            h.weatherIcon.setImageResource(type < weatherIcons.length ? weatherIcons[type]
                    : weatherIcons[0]);
        }

        return v;
    }

    /**
     * Indexed by weather type, so the order here fixes which icon each type gets.
     */
    static final int[] weatherIcons = new int[] {
            R.drawable.city_list_sunny_day,
            R.drawable.city_list_sunny_night,
            R.drawable.city_list_cloudy_day,
            R.drawable.city_list_cloudy_night,
            R.drawable.city_list_rain_light,
            R.drawable.city_list_rain_middle,
            R.drawable.city_list_rain_heavy,
            R.drawable.city_list_rain_snow,
            R.drawable.city_list_thunder,
            R.drawable.city_list_snow_light,
            R.drawable.city_list_snow_heavy,
            R.drawable.city_list_fog,
            R.drawable.city_list_dust,
            R.drawable.city_list_overcast
    };
}
