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

    private WarnItem[] loadWarnData(final ArrayList list) {
        WarnItem[] res = null;
        if (list != null && list.size() > 0) {
            WarnItem[] items = new WarnItem[list.size()];
            for (int i = 0; i < list.size(); i++) {
                final WeatherData weatherData = (WeatherData) list.get(i);
                final WarnItem item = new WarnItem(chargeWarn);
                URL url = null;
                try {
                    final String string = ((AppConfig.getWeatherSource() == 1) ? "http://accuweather.weather-app.example/WeatherWarnInfoAccu/WeatherWarnAccu.aspx?city=" : "http://weather.weather-app.example/android/WeatherWarnInfo/WeatherWarnInfo.aspx?city=") + URLEncoder.encode(weatherData.relCity, "utf-8") + "&prov=" + URLEncoder.encode(weatherData.prov, "utf-8");
                    LogUtils.verbose("WeatherChargeWarn", "Url " + string);
                    url = new URL(string);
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
                    final URLConnection openConnection = App.openConnection(url);
                    openConnection.setConnectTimeout(30000);
                    final NodeList elementsByTagName = builder.parse(openConnection.getInputStream()).getElementsByTagName("WeatherWarn");
                    if (elementsByTagName != null && elementsByTagName.getLength() > 0) {
                        final Node item2 = elementsByTagName.item(0);
                        if (item2.getNodeName().equals("WeatherWarn")) {
                            LogUtils.verbose("WeatherChargeWarn", "temp.data = " + item2.getFirstChild().getNodeValue());
                            item.data = item2.getFirstChild().getNodeValue();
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
                items = null;
            }
            LogUtils.verbose("WeatherChargeWarn", "res");
            res = items;
        }
        return res;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        chargeWarn.warnings = AppConfig.getInstance().cityList;
        return this.loadWarnData(chargeWarn.warnings);
    }

    @Override
    protected final void onPostExecute(final Object o) {
        final WarnItem[] array = (WarnItem[])o;
        if (array != null) {
            final Calendar instance = Calendar.getInstance();
            final String string = "" + instance.get(1) + "-" + (instance.get(2) + 1) + "-" + instance.get(5);
            // Warnings are shown at most once per day.
            if (!AppConfig.getInstance().getLastWarnInfo().equals(string)) {
                AppConfig.getInstance().setLastWarnInfo(string);
                for (int i = 0; i < array.length; ++i) {
                    if (!array[i].data.equals("NULL")) {
                        WeatherChargeWarn.cancelAlarm(chargeWarn, "com.WeatherChargeWarn.push_repeat");
                        final String[] split = array[i].data.split("\\|");
                        String s;
                        if (split != null) {
                            s = split[0];
                            for (int n = 1; n < split.length; n++) {
                                split[n] = split[n].replace(array[i].city, "");
                                s = s + split[n];
                            }
                        }
                        else {
                            s = array[i].data;
                        }
                        WeatherChargeWarn.showDialogNotification(chargeWarn, WeatherChargeWarn.NOTIFY_IDS_A[i], chargeWarn.getString(R.string.evening_warning_title), s);
                    }
                }
            }
        }
        else {
            WeatherChargeWarn.scheduleRepeat(chargeWarn);
        }
    }
}
