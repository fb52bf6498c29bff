/*
 * Fetches weather warnings off the main thread for every city in AppConfig's city list and reports
 * them through WeatherChargeWarn. doInBackground stores the list on chargeWarn and queries one XML
 * endpoint per city, chosen by AppConfig.getWeatherSource(). When the result is null,
 * onPostExecute schedules a retry. Otherwise, at most once per calendar day, it shows one
 * notification for each city that has a warning.
 */
package com.dravinex.zqWeatherHD;

import android.os.AsyncTask;

import com.dravinex.zqUtil.logging.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class WeatherWarnTask extends AsyncTask
{
    final WeatherChargeWarn chargeWarn;

    WeatherWarnTask(final WeatherChargeWarn chargeWarn) {
        super();
        this.chargeWarn = chargeWarn;
    }

    /**
     * Returns one WarnItem per city, in list order. It returns null when the list is null or
     * empty, or when any city fails through a bad URL, a connection or parse error, or a reply
     * without a WeatherWarn element. Once items is null, later cities cannot restore it.
     */
    private WarnItem[] loadWarnData(final ArrayList list) {
        WarnItem[] res = null;
        if (list != null && list.size() > 0) {
            WarnItem[] items = new WarnItem[list.size()];
            for (int i = 0; i < list.size(); i++) {
                final WeatherData weatherData = (WeatherData) list.get(i);
                final WarnItem item = new WarnItem(chargeWarn);
                URL url = null;
                try {
                    // City and province are URL-encoded as UTF-8; getWeatherSource() == 1 picks
                    // the first of the two query URLs.
                    final String urlText = ((AppConfig.getWeatherSource() == 1) ? "http://accuweather.weather-app.example/WeatherWarnInfoAccu/WeatherWarnAccu.aspx?city=" : "http://weather.weather-app.example/android/WeatherWarnInfo/WeatherWarnInfo.aspx?city=") + URLEncoder.encode(weatherData.relCity, "utf-8") + "&prov=" + URLEncoder.encode(weatherData.prov, "utf-8");
                    LogUtils.verbose("WeatherChargeWarn", "Url " + urlText);
                    url = new URL(urlText);
                }
                catch (MalformedURLException | UnsupportedEncodingException e) {
                    return res;
                }
                catch (Exception e) {
                    items = null;
                }
                // Any city that fails discards the whole result.
                try {
                    final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    final URLConnection connection = App.openConnection(url);
                    connection.setConnectTimeout(30000);
                    final NodeList warnNodes = builder.parse(connection.getInputStream()).getElementsByTagName("WeatherWarn");
                    if (warnNodes != null && warnNodes.getLength() > 0) {
                        final Node warnNode = warnNodes.item(0);
                        // Only the first WeatherWarn element is used, and the text of its first
                        // child becomes the warning data.
                        if (warnNode.getNodeName().equals("WeatherWarn")) {
                            LogUtils.verbose("WeatherChargeWarn", "temp.data = " + warnNode.getFirstChild().getNodeValue());
                            item.data = warnNode.getFirstChild().getNodeValue();
                            LogUtils.verbose("WeatherChargeWarn", "temp.data2 = " + item.data);
                            item.city = weatherData.relCity;
                            items[i] = item;
                            LogUtils.verbose("WeatherChargeWarn", "getWarnData res[i].data = " + items[i].data);
                            continue;
                        }
                        items = null;
                        continue;
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                    items = null;
                    continue;
                }
                catch (Exception e) {
                    items = null;
                    continue;
                }
                // Reached when the reply has no WeatherWarn element.
                items = null;
            }
            LogUtils.verbose("WeatherChargeWarn", "res");
            res = items;
        }
        return res;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // The list is stored on chargeWarn before loading, so it is set even when the load fails.
        chargeWarn.cityList = AppConfig.getInstance().cityList;
        return this.loadWarnData(chargeWarn.cityList);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final WarnItem[] items = (WarnItem[])result;
        if (items != null) {
            final Calendar calendar = Calendar.getInstance();
            // Built as year-month-day with no zero padding; Calendar months start at 0, hence the
            // +1.
            final String today = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            // Warnings are shown at most once per day.
            if (!AppConfig.getInstance().getLastWarnInfo().equals(today)) {
                // The day is recorded before any notification is shown. A second successful run on
                // the same day therefore shows nothing, and a run with items on an already handled
                // day neither notifies nor reschedules.
                AppConfig.getInstance().setLastWarnInfo(today);
                for (int i = 0; i < items.length; ++i) {
                    // A city whose data is the literal NULL has no warning and gets no
                    // notification.
                    if (!items[i].data.equals("NULL")) {
                        // The pending repeat alarm is cancelled once a warning is about to be
                        // shown.
                        WeatherChargeWarn.cancelAlarm(chargeWarn, "com.WeatherChargeWarn.push_repeat");
                        // The first '|' segment is kept whole and the city name is removed from
                        // the rest. For example, data "A|B city C" for city "city" gives "AB  C".
                        final String[] parts = items[i].data.split("\\|");
                        String text;
                        if (parts != null) {
                            text = parts[0];
                            for (int n = 1; n < parts.length; n++) {
                                parts[n] = parts[n].replace(items[i].city, "");
                                text = text + parts[n];
                            }
                        }
                        else {
                            text = items[i].data;
                        }
                        // The notification id is chosen by the city's position in the list.
                        WeatherChargeWarn.showDialogNotification(chargeWarn, WeatherChargeWarn.NOTIFY_IDS_WARNING[i], chargeWarn.getString(R.string.evening_warning_title), text);
                    }
                }
            }
        }
        else {
            // Every failure leads here, so WeatherChargeWarn schedules another attempt.
            WeatherChargeWarn.scheduleRepeat(chargeWarn);
        }
    }
}
