package com.dravinex.zqUtil.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;

import java.util.List;

/**
 * Rows show city, locate marker, current temperature and weather icon. items must hold
 * WeatherData.
 */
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
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    private Context context;

    /**
     * Recycled rows carry their ViewHolder in the tag, so findViewById runs only on inflation.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder h;

        if (null == v) {
            v = inflater.inflate(2130903067, parent, false);
            h = new ViewHolder();
            h.cityText = (TextView) v.findViewById(2131296571);
            h.locateIcon = (ImageView) v.findViewById(2131296572);
            h.tempText = (FontText) v.findViewById(2131296573);
            h.weatherIcon = (ImageView) v.findViewById(2131296574);
            v.setTag(h);
        } else {
            h = (ViewHolder) v.getTag();
        }

        WeatherData data = (WeatherData) items.get(position);

        // An auto-located row without a resolved city shows one of two strings, chosen by whether
        // the updater is running.
        if (data.isAutoLocate()) {
            if (null != data.relCity) {
                h.locateIcon.setVisibility(View.VISIBLE);
                h.cityText.setText(data.relCity);
            } else {
                h.locateIcon.setVisibility(View.INVISIBLE);
                if (WeatherUpdater.getInstance().isUpdating()) {
                    h.cityText.setText(2131165474);
                } else {
                    h.cityText.setText(2131165475);
                }
            }
        } else {
            h.cityText.setText(((WeatherData) items.get(position)).relCity);
            h.locateIcon.setVisibility(View.INVISIBLE);
        }
        // A current temperature of 9999 is treated like having no data: the temperature and icon
        // are hidden.
        if (!data.hasData || data.getCurTemp() == 9999) {
            h.tempText.setVisibility(View.INVISIBLE);
            h.weatherIcon.setVisibility(View.INVISIBLE);
        } else {
            h.tempText.setVisibility(View.VISIBLE);
            h.weatherIcon.setVisibility(View.VISIBLE);
            // With a sensor, the auto-located row shows the shared sensor reading instead of the
            // fetched temperature.
            if (WeatherData.hasSensor && data.isAutoLocate()) {
                h.tempText
                        .setText(WeatherData.sensorTemp + context.getString(2131165466));
            } else {
                h.tempText.setText(data.getCurTemp() + context.getString(2131165466));
            }
            int index = ((WeatherData) items.get(position)).getTodayIndex();
            int type = data.getWeather(index).getType();
            // Types at or past the table length fall back to the first icon.
            h.weatherIcon.setImageResource(type < weatherIcons.length ? weatherIcons[type]
                    : weatherIcons[0]);
        }

        return v;
    }

    /**
     * Indexed by weather type, so the order must follow the type codes.
     */
    static final int[] weatherIcons = new int[] {
            2130837993,
            2130837996,
            2130837964,
            2130837967,
            2130837976,
            2130837978,
            2130837974,
            2130837980,
            2130837982,
            2130837988,
            2130837986,
            2130837969,
            2130837984,
            2130837972
    };
}
