/*
 * Process-wide update coordinator. A statically created singleton owns two city-id queues, and
 * each queue is drained by its own worker thread started in the constructor. startUpdate fills the
 * update queue with the main city first and wakes WeatherFetchThread. That thread fetches and
 * parses each forecast and then queues the id for LivingDataThread. Workers only peek the head;
 * onUpdateResult removes it and broadcasts the outcome. Each queue is guarded by synchronizing on
 * the list itself, which is also the monitor its worker waits on.
 */
package com.dravinex.zqWeatherHD;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateUtils;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.activity.MainActivity;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.widget.RemoteWidget;
import com.umeng.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class WeatherUpdater {


    /**
     * When true, a finished update round does not call GrowUpApi.startAutoRecord.
     */
    public boolean silent = false;
    
	/**
	 * Set by startUpdate and cleared by resetUpdating after an auto-locate attempt. isUpdating
	 * reads it without a lock.
	 */
	boolean updating;
	/**
	 * City ids waiting for a forecast. The head is the city in progress and is removed only by
	 * onUpdateResult type 1.
	 */
	LinkedList<Integer> updateQueue = new LinkedList<Integer>();
	private WeatherFetchThread weatherThread;
	LinkedList<Integer> livingQueue;
	private LivingDataThread livingThread;
	/**
	 * Set to AppConfig's cityList each time applyWeatherStats runs.
	 */
	ArrayList<WeatherData> cities;
	private static WeatherUpdater instance;

	static {
		instance = new WeatherUpdater();
	}

	public static WeatherUpdater getInstance() {
		return instance;
	}

	public WeatherUpdater() {
		this.updating = false;
		this.weatherThread = new WeatherFetchThread(this);
		this.weatherThread.start();
		// The list must exist before livingThread starts, because that thread synchronizes on it
		// at once. The fetch thread only touches it after processing a queued city.
		this.livingQueue = new LinkedList<Integer>();
		this.livingThread = new LivingDataThread(this);
		this.livingThread.start();
	}

	/**
	 * Finds the city's position in AppConfig's list, and that position selects its entry in
	 * NM.noticeIds. Nothing happens for an empty list, with reminders off, with a warning date of
	 * 0, or when that date equals warningDateMs, the last one handled. Each warning date is
	 * therefore posted at most once.
	 */
	static void notifyWarning(WeatherData weatherData) {
		int index = -1;
		ArrayList<WeatherData> cityList = AppConfig.getInstance().cityList;
		if (cityList != null && cityList.size() > 0) {
			int i = 0;
			while (true) {
				if (i >= cityList.size()) {
					break;
				}
				if ((cityList.get(i)).cityId == weatherData.cityId) {
					index = i;
					break;
				}
				i++;
			}
			long warningDateMillis = weatherData.getWarningDate();
			// A city no longer in the list (deleted during its update) has no notice slot.
			if (index == -1 || !AppConfig.getInstance().isRemindWeather() || warningDateMillis == 0 || weatherData.warningDateMs == warningDateMillis) {
				return;
			}
			// The date is recorded before the foreground check, so a warning that arrives while
			// MainActivity is resumed is marked handled and never posted later.
			weatherData.warningDateMs = warningDateMillis;
			if (!MainActivity.isResumed) {
				NM weatherNotification = new NM(App.getContext(), weatherData.getWarningIcon(), weatherData.getWarningContext(), System.currentTimeMillis());
				weatherNotification.showWarning(weatherData.getWarningText(), weatherData.getWarningContext(), true);
				weatherNotification.postUpdate(NM.noticeIds[index]);
			}
		}
	}

	/**
	 * Callers run on worker threads, so the toast is posted to the main looper.
	 */
	static void postToast(final WeatherUpdater updater, final String message) {
        new Handler(App.getContext().getMainLooper()).post(new ToastRunnable(updater, message));
	}

	/**
	 * Returns null when city is null or on any exception, including connection, parse or
	 * unexpected document shape. Otherwise it returns a LivingXml whose public fields hold
	 * whatever element text was found, possibly none.
	 */
	static WeatherData.LivingXml fetchLivingData(String city, String prov) {
		WeatherData.LivingXml livingData = null;
		LogUtils.verbose("UpdateHandler", "server getLivingData city is " + city + " prov is " + prov);
		if (city != null) {
			NodeList prop;
			try {
				livingData = new WeatherData.LivingXml();
				DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = domFactory.newDocumentBuilder();
				// A null province is sent as an empty parameter, and both values are URL-encoded
				// as UTF-8.
				URL loc = new URL("http://weather.forecast.example/android/WeatherSuggest.aspx?city=" + URLEncoder.encode(city, "utf-8") + "&prov=" + URLEncoder.encode(prov == null ? "" : prov, "utf-8"));
				
				LogUtils.verbose("getServerLivingData", loc.toString());
				URLConnection conn = App.openConnection(loc);
				conn.setConnectTimeout(30*1000);
				conn.setReadTimeout(30*1000);
				InputStream in = conn.getInputStream();
				Document readdoc = builder.parse(in);
				in.close();
				// Only the children of the root's child node at index 1 are read.
				prop = readdoc.getDocumentElement().getChildNodes().item(1).getChildNodes();
				Class<?> livingClass = livingData.getClass();
				int length = prop.getLength();
				// each element is copied into the public field of the same name
				for (int i = 0; i < length; i++) {
					Node item = prop.item(i);
					if (item.getNodeType() == Node.ELEMENT_NODE) {
						try {
							String nodeName = item.getNodeName();
							// The city element is skipped. Names without a matching public field
							// raise NoSuchFieldException and are ignored. Elements without a text
							// first child leave their field unset.
							if (nodeName != null && !nodeName.equals("city")) {
								Field f = livingClass.getField(nodeName);
								Node firstChild = item.getFirstChild();
								if (firstChild == null || !(firstChild instanceof Text)) {
									LogUtils.verbose("UpdateHandler", "Value not set: " + firstChild);
								} else {
									f.set(livingData, firstChild.getNodeValue());
								}
							}
						} catch (NoSuchFieldException e) {
							LogUtils.verbose("UpdateHandler", "Ignore unknown node: " + item.getNodeName());
						}
					}
				}
			} catch (IOException e) {
				livingData = null;
			} catch (Exception e) {
				livingData = null;
			}
		}
		return livingData;
	}

	/**
	 * Returns a parsed forecast or null, and success is judged only by weather1 being set. Network
	 * and parse errors are logged and leave weather1 null, which ends in null. foreignCity, or
	 * else source 0 or 1, picks the base URL. Any other source for a domestic city leaves the base
	 * empty, so new URL throws MalformedURLException, which is an IOException, and the call
	 * returns null.
	 */
	static WeatherData.WeatherXml fetchWeatherData(String city, String prov, boolean foreignCity) {
		WeatherData.WeatherXml weatherData = null;
		LogUtils.verbose("UpdateHandler", "server getData city is " + city + " prov is " + prov + ",Resource " + AppConfig.getWeatherSource());
		if (city == null) {
			weatherData = null;
		} else {
			String resUrl = "";
			if (foreignCity) {
				resUrl = "http://accuweather.forecast.example/AccuWeatherInfo.aspx?city=";
			} else if (AppConfig.getWeatherSource() == 0) {
				resUrl = "http://sixweather.forecast.example/SixWeather.aspx?city=";
			} else if (AppConfig.getWeatherSource() == 1) {
				resUrl = "http://accuweather.forecast.example/AccuWeatherInfo.aspx?city=";
			}
			WeatherData.WeatherXml weatherXml = new WeatherData.WeatherXml();
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				
				URL loc = new URL(resUrl + URLEncoder.encode(city, "utf-8") + "&prov=" + URLEncoder.encode(prov == null ? "" : prov, "utf-8") 
						+ "&channelid=" + App.getContext().getString(R.string.channelid) + "&modelid=" + App.getContext().getString(R.string.modelid) + "&deviceid=" 
						+ URLEncoder.encode(App.deviceId, "utf-8"));
				
				LogUtils.verbose("UpdateHandler", loc.toString());
				URLConnection conn = App.openConnection(loc);
				conn.setConnectTimeout(30*1000);
				conn.setReadTimeout(30*1000);
				InputStream in = conn.getInputStream();
				Document readdoc = builder.parse(in);
				in.close();
				NodeList nodes = readdoc.getDocumentElement().getChildNodes();
				int length = nodes.getLength();
				for (int i = 0; i < length; i++) {
					Node item = nodes.item(i);
					String nodeName = item.getNodeName();
					// Only root children whose name contains Table are read. Each of their
					// elements is copied into the WeatherXml field of the same name.
					if (nodeName != null && nodeName.contains("Table")) {
						LogUtils.info("UpdateHandler", "nodeName:" + nodeName);
						for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling()) {
							if (child.getNodeType() == Node.ELEMENT_NODE) {
								nodeName = child.getNodeName();
								Node value = child.getFirstChild();
								if (nodeName != null && value != null) {
									try {
										Field f = weatherXml.getClass().getField(nodeName);
										if (value == null || !(value instanceof Text)) {
											LogUtils.verbose("UpdateHandler", "Value not set: " + value);
										} else {
											String weatherText;
											// Fields whose name contains weather keep only the
											// text before the first splitSp separator.
											if (nodeName.contains("weather")) {
												weatherText = value.getNodeValue();
												if (weatherText != null) {
													if (weatherText.contains(App.getContext().getString(R.string.splitSp))) {
														f.set(weatherXml, weatherText.split(App.getContext().getString(R.string.splitSp))[0]);
													} else {
														f.set(weatherXml, weatherText);
													}
												}
											} else {
												f.set(weatherXml, value.getNodeValue());
											}
										}
									} catch (NoSuchFieldException e) {
										LogUtils.verbose("UpdateHandler", "Ignore unknown node: " + nodeName);
									}
								}
							}
						}
					}
				}
			} catch (IOException e) {
                LogUtils.verbose("UpdateHandler", "网络异常", e);
                StatsReporter.reportResource(App.getContext());
			} catch (Exception e) {
                LogUtils.verbose("UpdateHandler", "解析天气失败", e);
                StatsReporter.reportResource(App.getContext());
			}
			weatherData = weatherXml;
			LogUtils.verbose("UpdateHandler", "weather is " + weatherData.weather1);
			if (weatherData.weather1 != null) {
				if (weatherData.alarmtext != null) {
					// Pipe characters become line breaks. The pattern is escaped because a bare |
					// is regex alternation.
					weatherData.alarmtext = weatherData.alarmtext.replaceAll("\\|", "\n");
				}
				if (weatherData.intime != null) {
					// Rebuilds the time from the fixed offsets 0-4, 5-7, 8-10, 11-13, 14-16 and
					// 17-19, so single-character separators become dashes. The string needs at
					// least 19 characters.
					String localTime = weatherData.intime;
					weatherData.intime = String.format("%s-%s-%s-%s-%s-%s", localTime.substring(0, 4), localTime.substring(5, 7), localTime.substring(8, 10), localTime.substring(11, 13), localTime.substring(14, 16), localTime
							.substring(17, 19));
				}
				if (weatherData.tdtime != null) {
					final String[] splitTimes = App.getContext().getResources().getStringArray(R.array.splitTime);
					// The first two splitTime entries become dashes and the third is removed.
					weatherData.tdtime = weatherData.tdtime.replace(splitTimes[0], "-").replace(splitTimes[1], "-").replace(splitTimes[2], "");
				}
				if (weatherData.todaySun != null) {
					weatherData.todaySun = weatherData.todaySun.replaceAll(" ", "");
				}
				if (weatherData.tomorrowSun != null) {
					weatherData.tomorrowSun = weatherData.tomorrowSun.replaceAll(" ", "");
				}
				// A feel temperature that lacks the weatherDisplay text is discarded as null.
				if (weatherData.feelTemp != null && !weatherData.feelTemp.contains(App.getContext().getString(R.string.weatherDisplay))) {
					weatherData.feelTemp = null;
				}
                
                Context context = App.getContext();
                if (AppConfig.getWeatherSource() == 0) {
                    a.a(context, "zq00020", "China");
                } else {
                    a.a(context, "zq00020", "Accu");
                }
			} else {
                StatsReporter.reportResource(App.getContext());
                weatherData = null;
            }
		}
		return weatherData;
	}

	/**
	 * Always returns false, and the callers shown ignore the value.
	 */
	static boolean resetUpdating(WeatherUpdater updater) {
		updater.updating = false;
		return false;
	}

	/**
	 * type 0 is a location result, 1 a forecast and 2 living data, and result 0 is success and 1
	 * failure, as the workers use them. Types 1 and 2 remove the queue head only if it equals
	 * cityId, and that removal is what lets the worker advance. Every call broadcasts the
	 * update-result intent.
	 */
	final void onUpdateResult(int type, int cityId, int result) {
		if (1 == type) {
			synchronized (this.updateQueue) {
				if (this.updateQueue.size() > 0 && cityId == this.updateQueue.get(0)) {
					this.updateQueue.remove(0);
				}
			}
			if (cityId == AppConfig.getInstance().getCityId()) {
				RemoteWidget.refreshAllWidgets();
			}
		} else if (2 == type) {
			synchronized (this.livingQueue) {
				if (this.livingQueue.size() > 0 && cityId == this.livingQueue.get(0)) {
					this.livingQueue.remove(0);
				}
			}
		}
		Intent updateResultAction = new Intent();
		updateResultAction.setAction("com.dravinex.zqWeather.updateResult");
		updateResultAction.putExtra("type", type);
		updateResultAction.putExtra("cityId", cityId);
		updateResultAction.putExtra("relult", result);
		App.getContext().sendBroadcast(updateResultAction);
		// The last successful forecast of a round, with nothing pending, starts auto-recording. It
		// does not when silent is set or when getUploadFlowerTime falls on today.
		if (type == 1 && result == 0 && this.updateQueue.size() == 0 && !this.silent && !DateUtils.isToday(AppConfig.getInstance().getUploadFlowerTime())) {
			GrowUpApi.startAutoRecord();
		}
	}

	public final boolean isQueued(int cityId) {
		boolean exist = false;
		synchronized (this.updateQueue) {
			for (int i = 0; i < this.updateQueue.size(); i++) {
				if (this.updateQueue.get(i) == cityId) {
					exist = true;
					break;
				}
			}
		}
		return exist;
	}

	/**
	 * Replaces any pending ids with a fresh round: the main city first, then every other city in
	 * list order. The main id is skipped in the loop so it is not queued twice. The queue is
	 * therefore never empty here, so the broadcast, the widget refresh and notify always happen.
	 */
	public final void startUpdate() {
		ConstellationLoader.getInstance().fetchConstellation();
		synchronized (this.updateQueue) {
			this.updateQueue.clear();
			int mainCityId = AppConfig.getInstance().getCityId();
			this.updateQueue.add(mainCityId);
			Iterator<WeatherData> it = AppConfig.getInstance().cityList.iterator();
			while (it.hasNext()) {
				WeatherData weatherData = it.next();
				if (weatherData.cityId != mainCityId) {
					this.updateQueue.add(weatherData.cityId);
				}
			}
			if (this.updateQueue.size() > 0) {
				this.updating = true;
				RemoteWidget.refreshAllWidgets();
				Intent updateStartAction = new Intent();
				updateStartAction.setAction("com.dravinex.zqWeather.updateStart");
				App.getContext().sendBroadcast(updateStartAction);
				this.updateQueue.notify();
			}
		}
	}

	/**
	 * Removes only the first occurrence of cityId; an absent id is ignored.
	 */
	public final void removeFromQueue(int cityId) {
		synchronized (this.updateQueue) {
			int index = 0;
			while (true) {
				if (index >= this.updateQueue.size()) {
					break;
				} else if (this.updateQueue.get(index) == cityId) {
					this.updateQueue.remove(index);
					break;
				} else {
					index++;
				}
			}
		}
	}

	public final boolean isCurrentCityQueued() {
		boolean exist = false;
		synchronized (this.updateQueue) {
			int mainCityId = AppConfig.getInstance().getCityId();
			for (int i = 0; i < this.updateQueue.size(); i++) {
				if (this.updateQueue.get(i) == mainCityId) {
					exist = true;
					break;
				}
			}
		}
		return exist;
	}

	public final boolean hasPending() {
		boolean pending;
		synchronized (this.updateQueue) {
			pending = this.updateQueue.size() > 0;
		}
		return pending;
	}

	public final boolean isUpdating() {
		return this.updating;
	}

	/**
	 * Feeds a successful forecast into AchievementManager. getWeather(1) counts toward both
	 * two-day and three-day highs, and getWeather(2) only toward two-day highs. Only the main city
	 * updates the hot and cold streaks and calls NM.showWeatherNotification.
	 */
	static void applyWeatherStats(WeatherUpdater updater, WeatherData weatherData) {
		AchievementManager am = AchievementManager.getInstance(App.getContext());
		if (weatherData.isAutoLocate()) {
			am.addAutoCity(weatherData.relCity);
		}
		am.recordWeatherType(weatherData.getWeather(1).getType());
		am.addTwoDayHigh(weatherData.getWeather(1).getMaxTemperature());
		am.addTwoDayHigh(weatherData.getWeather(2).getMaxTemperature());
		am.addThreeDayHigh(weatherData.getWeather(1).getMaxTemperature());
		if (weatherData.cityId == AppConfig.getInstance().getCityId()) {
			// 9999 marks a missing current temperature
			if ((weatherData.getCurTemp() >= 35) && (weatherData.getCurTemp() != 9999)) {
				am.updateHotStreak(weatherData.getCurTemp());
			}
			if ((weatherData.getCurTemp() <= 0) && (weatherData.getCurTemp() != 9999)) {
				am.updateColdStreak();
			}
			NM.showWeatherNotification(App.getContext());
		}
		am.checkAchievement(10);
		am.checkAchievement(11);
		am.checkAchievement(12);
		am.checkAchievement(15);
		am.checkAchievement(13);
		am.checkAchievement(14);
		updater.cities = AppConfig.getInstance().cityList;
		if (updater.cities != null && updater.cities.size() > 0) {
			Calendar calendar = Calendar.getInstance();
			int yearInt = calendar.get(Calendar.YEAR);
			int monthInt = calendar.get(Calendar.MONTH) + 1;
			int dayInt = calendar.get(Calendar.DAY_OF_MONTH);
			// One is added to the month because Calendar.MONTH counts from 0, and the parts are
			// not zero-padded.
			String date = yearInt + "-" + monthInt + "-" + dayInt;
			// useDate is set before the loop, so temperature warnings are issued at most once per
			// calendar day across all cities.
			if (AppConfig.getInstance().isWarnWeather() && !AppConfig.getInstance().getUseDate().equals(date)) {
				AppConfig.getInstance().setUseDate(date);
				for (int i = 0; i < updater.cities.size(); i++) {
					final WeatherData data = updater.cities.get(i);
					if (data.getFeelTemp() == null) {
						continue;
					}
					// 判断温度是否小于 26℃
					int feelTempInt = Float.valueOf(data.getFeelTemp()).intValue();
					if (feelTempInt < 26) {
						// Warns when the current temperature is at least 5 above or 5 below the
						// feel temperature. For example, feel 20 with current 26 gives 25 <= 26
						// and the warningTemp text. Feel 20 with current 14 gives 15 >= 14 and the
						// warningCuteTemp text.
						if (Float.valueOf(data.getFeelTemp()) + 5.0F <= data.getCurTemp()) {
							String message = String.format(App.getContext().getString(R.string.warningTemp), data.relCity, data.getFeelTemp());
							// The city's list position i selects its entry in NOTIFY_IDS_TIP.
							WeatherChargeWarn.showDialogNotification(App.getContext(), WeatherChargeWarn.NOTIFY_IDS_TIP[i], App.getContext().getString(R.string.weatherTips), message);
						} else if (Float.valueOf(data.getFeelTemp()) - 5.0F >= data.getCurTemp()) {
							String message = String.format(App.getContext().getString(R.string.warningCuteTemp), data.relCity, data.getFeelTemp());
							WeatherChargeWarn.showDialogNotification(App.getContext(), WeatherChargeWarn.NOTIFY_IDS_TIP[i], App.getContext().getString(R.string.weatherTips), message);
						}
					}
				}
			}
		}
	}
}
